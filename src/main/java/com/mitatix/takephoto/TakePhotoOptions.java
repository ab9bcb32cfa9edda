package com.mitatix.takephoto;

import java.io.File;

/**
 * Where a request keeps its photo: the folder and the file inside it.
 */
public class TakePhotoOptions {
    final File takePhotoDir;
    final File takePhotoFile;

    private TakePhotoOptions(Builder builder) {
        this.takePhotoDir = builder.takePhotoDir;
        this.takePhotoFile = builder.takePhotoFile;
    }

    public static class Builder {
        private File takePhotoDir;
        private File takePhotoFile;

        public Builder setTakePhotoDir(File takePhotoDir) {
            this.takePhotoDir = takePhotoDir;
            return this;
        }

        public Builder setTakePhotoFile(File takePhotoFile) {
            this.takePhotoFile = takePhotoFile;
            return this;
        }

        public TakePhotoOptions build() {
            return new TakePhotoOptions(this);
        }
    }
}
