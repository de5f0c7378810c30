/*
 * Stores shipping addresses in one SQLite table named after the database file, and offers add,
 * update, list, delete and default-address lookups on it. Every data method goes through the
 * static myAddress instance instead of this, so getInstance must run before any of them. Most
 * methods close the database when they finish, and the next getWritableDatabase call reopens it.
 * The status column marks the default address: queryAddress lists it first, and CursorOneDate and
 * oneAddress look rows up by it.
 */
package com.elrelor.zhudou.datasave;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elrelor.zhudou.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

//管理地址数据库
public class AddressDB extends SQLiteOpenHelper {
    //数据库版本
    public static final int SQLDB_VERSION = 1;
    // 数据库名（同时也是表名）
    private final static String MY_ADDRESS = "myAddress";
    // 列属性
    private final static String ID = "id";
    private final static String PROVINCE = "province";
    private final static String STREET = "street";
    private final static String NAME = "name";
    private final static String MOBILE = "mobile";
    private final static String STATUS = "status";
    private final static String CITY = "city";
    private final static String AREA = "area";
    private final static String  ADDRESS= "address";

    /**
     * Shared instance that every data method below uses for its database access. getInstance sets
     * it the first time it is called.
     */
    public static AddressDB myAddress = null;

    /**
     * Creates the instance on the first call with that call's context. Later calls return the same
     * object and ignore their context argument.
     */
    public static AddressDB getInstance(Context context) {
        if (myAddress == null) {
            myAddress = new AddressDB(context);
        }
        return myAddress;
    }

    /**
     * Passes the name, factory and version straight to SQLiteOpenHelper, so a caller can open a
     * different file or version than the default constructor does.
     */
    public AddressDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
    }

    public AddressDB(Context context) {
        // Opens the file myAddress at version 1. onCreate runs only when that file does not exist
        // yet.
        super(context, MY_ADDRESS, null, SQLDB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is a text primary key, so the table holds at most one row per id. The column order
        // set here is the order that the positional reads in CursorOneDate and oneAddress depend
        // on.
        String sql = "create table " + MY_ADDRESS + "(" + ID + " varchar(20)"
                + " primary key ," + PROVINCE + " varchar(100),"
                + STREET + " varchar(100),"
                + NAME + " varchar(20),"
                + MOBILE + " varchar(20),"
                + CITY + " varchar(20),"
                + AREA + " varchar(20),"
                + ADDRESS + " varchar(20),"
                + STATUS + " boolean)";
        db.execSQL(sql);
    }

    /**
     * With an empty body, raising SQLDB_VERSION would record the new version but leave the
     * existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 添加地址信息  (ID相同时，覆盖原来相同ID地址)
     */
    public boolean insertAddress(AddressInfo address) {
        SQLiteDatabase db=null;
        db = myAddress.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, address.id);
        values.put(PROVINCE, address.province);
        values.put(STREET, address.street);
        values.put(NAME, address.name);
        values.put(MOBILE, address.mobile);
        values.put(STATUS, address.isDefault);
        values.put(CITY, address.city);
        values.put(AREA, address.area);
        values.put(ADDRESS, address.address);
        long flag;
        // Works as an upsert. If a row with this id already exists, every column is overwritten by
        // update; otherwise a new row is inserted. hasAddress leaves the connection open, so db is
        // still usable at this point.
        if (hasAddress(address)) {
            //更新地址
            flag = db.update(MY_ADDRESS, values, "id=?", new String[]{address.id});
            db.close();
            //更新地址成功
            if (flag > 0) {
                Log.e("test", "更新地址成功");
                return true;
            } else {
                // 更新地址失败
                return false;
            }

        } else {   //插入地址
            // insert returns the new row id, or -1 on error. Only a positive value counts as
            // success.
            flag = db.insert(MY_ADDRESS, null, values);
            // 释放数据库资源
            db.close();
            if (flag > 0) {
                Log.e("test", "插入地址成功");
                return true;
            } else {
                //插入地址失败
                return false;
            }

        }
    }

    /**
     * 查询该地址数据库是否拥有该地址
     *
     * @return 是否拥有该地址
     */
    private boolean hasAddress(AddressInfo goods) {
        // 构建SQL语句
        String selectsql = "select " + ID + " from " + MY_ADDRESS
                + " where " + ID + " =?";
        // Appending "" turns a null id into the text "null", and the lookup then searches for that
        // literal id.
        String selectsql_id = goods.id + "";
        // 获取数据库操作实例
        SQLiteDatabase db = myAddress.getWritableDatabase();
        // 执行查询操作
        Cursor cursor = db.rawQuery(selectsql,
                new String[]{selectsql_id});
        // 通过Cursor的moveToNext方法来判断记录指针是否指向下一个位置
        boolean found = cursor.moveToNext();
        // found is true when at least one row has this id. The cursor is closed before the method
        // returns, but the database is left open for the caller.
        cursor.close();
        return found;
    }

    /**
     * 更新地址信息
     */
    public boolean updeteAddress(AddressInfo goods) {
        // 获取数据库操作实例
        SQLiteDatabase db = myAddress.getWritableDatabase();
        // 构建ContentValues对象
        ContentValues values = new ContentValues();
        // Puts the id back into the values as well. Because it equals the where-clause argument,
        // the key of the row does not change.
        values.put(ID, goods.id);
        values.put(PROVINCE, goods.province);
        values.put(STREET, goods.street);
        values.put(NAME, goods.name);
        values.put(MOBILE, goods.mobile);
        values.put(STATUS, goods.isDefault);
        values.put(CITY, goods.city);
        values.put(AREA, goods.area);
        values.put(ADDRESS, goods.address);
        // 更新数据库,返回受影响的行数
        long updateflag = db.update(MY_ADDRESS, values, "id=?", new String[]{goods.id});
        // update returns the number of rows it changed, so false means no row had this id. Unlike
        // the other write methods, this one leaves the database open.
        if (updateflag > 0) {
          return  true;
        } else {
           return false;
        }
    }
    /**
     * 更新地址的默认状态
     */
    public boolean updeteAddress_test(String id, boolean bl) {
        // 获取数据库操作实例
        SQLiteDatabase db = myAddress.getWritableDatabase();
        // 构建ContentValues对象
        ContentValues values = new ContentValues();
        // Only the status column is written, so the other fields of the row keep their values. For
        // example, ("a1", true) marks row a1 as the default.
        values.put(STATUS,bl);
        long flag;
        // 更新数据库,返回受影响的行数
        flag = db.update(MY_ADDRESS, values, "id=? ",
                new String[]{id});
        db.close();
        //更新地址成功
        if (flag > 0) {
           return  true;
        } else {
           return false;
        }
    }

    /*****
     * 查询地址列表
     */
    public List<AddressInfo> queryAddress() {
        // 获取数据库操作实例
        SQLiteDatabase db = myAddress.getWritableDatabase();
        Cursor cursor;
        List<AddressInfo> listAddress = new ArrayList<AddressInfo>();
        // 执行查询操作
        cursor = db.query(MY_ADDRESS, new String[]{ID,PROVINCE,STREET,NAME,MOBILE,STATUS,CITY,AREA,ADDRESS}, null, null, null, null, "status DESC");
        // An empty table returns null rather than an empty list, and that branch closes only the
        // cursor, not the database.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // 依次判断游标是否指向最后一条记录
            while (!cursor.isAfterLast()) {
                AddressInfo address = new AddressInfo();
                // Columns are found by name here, so this loop does not depend on the order in
                // which the query lists them.
                address.id = cursor.getString(cursor.getColumnIndex(ID));
                address.province = cursor.getString(cursor
                        .getColumnIndex(PROVINCE));
                address.street = cursor.getString(cursor.getColumnIndex(STREET));
                address.name = cursor.getString(cursor.getColumnIndex(NAME));
                address.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
                address.city = cursor.getString(cursor
                        .getColumnIndex(CITY));
                address.area = cursor.getString(cursor.getColumnIndex(AREA));
                address.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
                // The status value is read back as an integer into isDefault.
                address.isDefault = cursor.getInt(cursor.getColumnIndex(STATUS));
                listAddress.add(address);
                // 游标指向下一条记录
                cursor.moveToNext();
            }
            // 关闭游标，释放资源
            cursor.close();
            // 关闭数据库，释放资源
            db.close();
            return listAddress;
        } else {
            cursor.close();
            return null;
        }

    }

    /** 删除地址信息 */
    public boolean deleteAddress(AddressInfo address) {
        SQLiteDatabase db = myAddress.getWritableDatabase();
        // Deletes only the row whose id matches; other addresses are left in place.
        int result = db.delete(MY_ADDRESS, ID + "=?", new String[]{address.id});
        db.close();
        if (result > 0) {//删除成功
           return  true;
        } else { // 删除失败
           return  false;
        }
    }

    /*****
     * 删除所有地址信息
     */
    public boolean deleteAllAddress() {
        // 获取数据库对象
        SQLiteDatabase db = myAddress.getWritableDatabase();
        // 执行删除操作
        int result = db.delete(MY_ADDRESS, null,
                null);
        // 关闭数据库，释放资源
        db.close();
        // Deleting from a table that is already empty removes 0 rows, so this also returns false.
        if (result > 0) { // 删除成功
            return true;
        } else { // 删除失败
            return false;
        }
    }

    // 根据默认状态查询地址
    public String CursorOneDate(String status) {
        String temp = null;
        // The status argument is bound as a string and compared with the status column.
        SQLiteDatabase db = myAddress.getWritableDatabase();
        Cursor cur = db.query(MY_ADDRESS, null, STATUS + "=?",
                new String[]{status}, null, null, null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            // With all columns selected, positions 1–4 are province, street, name and mobile.
            // Province and street are joined with no separator, so name A, mobile B, province P
            // and street S give "A,B,PS". Only the first matching row is used.
            temp = cur.getString(3) + "," + cur.getString(4) + ","
                    + cur.getString(1) + cur.getString(2);
        }
        cur.close();
        db.close();
        return temp;
    }

    /**
     * Returns a list holding at most one address: the first row whose status equals st. It returns
     * null when no row matches. city, area and address are not filled in.
     */
    public List<AddressInfo> oneAddress(String st) {
        SQLiteDatabase db = myAddress.getWritableDatabase();
        Cursor cursor;
        AddressInfo address;
        List<AddressInfo> listAddress = new ArrayList<AddressInfo>();
        cursor = db.query(MY_ADDRESS, null, STATUS + "=?",
                new String[]{st}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            address = new AddressInfo();
            // Positional reads depend on the column order from onCreate: 0 id, 1 province, 2
            // street, 3 name, 4 mobile.
            address.id = cursor.getString(0);
            address.province = cursor.getString(1);
            address.street = cursor.getString(2);
            address.name = cursor.getString(3);
            address.mobile = cursor.getString(4);
            address.isDefault = cursor.getInt(cursor.getColumnIndex(STATUS));
            listAddress.add(address);
            cursor.close();
            db.close();
            return listAddress;
        } else {
            cursor.close();
            return null;
        }

    }

}
