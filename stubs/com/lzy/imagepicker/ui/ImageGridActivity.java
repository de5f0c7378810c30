// Stand-in for the lzy ImagePicker grid screen (not served by any registry).
// There is no picker UI here: the screen closes at once with RESULT_CANCELED and no data, the
// same answer as a user backing out without choosing a picture.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
