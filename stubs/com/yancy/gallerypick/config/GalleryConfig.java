// Stand-in for the GalleryPick configuration (not served by any registry).
// An immutable set of picker options built with GalleryConfig.Builder.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

public class GalleryConfig {

    private final ImageLoader imageLoader;
    private final IHandlerCallBack iHandlerCallBack;
    private final String provider;
    private final boolean multiSelect;
    private final int maxSize;
    private final boolean crop;
    private final float aspectRatioX;
    private final float aspectRatioY;
    private final int maxWidth;
    private final int maxHeight;
    private final boolean showCamera;
    private final String filePath;
    private final boolean openCamera;

    private GalleryConfig(Builder b) {
        imageLoader = b.imageLoader;
        iHandlerCallBack = b.iHandlerCallBack;
        provider = b.provider;
        multiSelect = b.multiSelect;
        maxSize = b.maxSize;
        crop = b.crop;
        aspectRatioX = b.aspectRatioX;
        aspectRatioY = b.aspectRatioY;
        maxWidth = b.maxWidth;
        maxHeight = b.maxHeight;
        showCamera = b.showCamera;
        filePath = b.filePath;
        openCamera = b.openCamera;
    }

    IHandlerCallBack getIHandlerCallBack() {
        return iHandlerCallBack;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private IHandlerCallBack iHandlerCallBack;
        private String provider;
        private boolean multiSelect;
        private int maxSize = 9;
        private boolean crop;
        private float aspectRatioX = 1;
        private float aspectRatioY = 1;
        private int maxWidth = 500;
        private int maxHeight = 500;
        private boolean showCamera;
        private String filePath;
        private boolean openCamera;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            this.iHandlerCallBack = callBack;
            return this;
        }

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            this.multiSelect = multiSelect;
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder crop(boolean crop, float aspectRatioX, float aspectRatioY, int maxWidth,
                int maxHeight) {
            this.crop = crop;
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder isShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder isOpenCamera(boolean openCamera) {
            this.openCamera = openCamera;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
