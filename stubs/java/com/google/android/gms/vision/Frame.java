// Stand-in for Google Vision's Frame (play-services-vision, not served): holds an image for a
// detector.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    private Frame() {
    }

    public static class Builder {
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            return this;
        }

        public Frame build() {
            return new Frame();
        }
    }
}
