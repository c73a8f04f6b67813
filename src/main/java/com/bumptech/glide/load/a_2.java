package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Runs each parser in list order over one image source; the first parser that recognises the data
 * decides the result.
 */
public final class a_2 {
    /**
     * Reads the orientation from a file descriptor. Each parser gets a new buffered stream over
     * the descriptor, and the stream is closed before the next parser runs.
     */
    public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        // A close failure is ignored so it cannot hide the parser's result or
                        // exception.
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // Rewind the descriptor so the next parser starts at the beginning.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Reads the orientation from a stream. A null stream gives -1 without asking any parser.
     */
    public static int b(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // Parsers need mark and reset, so a stream without mark support is wrapped in a pooled
        // buffer.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark enough of the stream that every parser can reset to the start.
        is.mark(5242880);
        final InputStream rewindableStream = is;
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(rewindableStream, byteArrayPool);
                } finally {
                    // The reset is in finally, so the next parser starts from the mark even when
                    // this one throws.
                    rewindableStream.reset();
                }
            }
        });
    }

    /**
     * Reads the orientation from a buffer. A null buffer gives -1. The buffer is passed to each
     * parser as is, with no reset between parsers.
     */
    public static int c(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                return parser.getOrientation(buffer, byteArrayPool);
            }
        });
    }

    /**
     * Returns the first orientation other than -1. An empty list or no match gives -1. An
     * IOException from any parser ends the search.
     */
    private static int d(List<ImageHeaderParser> parsers, g_2 parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = parser.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Detects the image type from a file descriptor, with the same close and rewind steps as the
     * orientation read.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // Rewind the descriptor so the next parser starts at the beginning.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Detects the image type from a stream. A null stream gives UNKNOWN. Mark and reset work as in
     * the orientation read.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark enough of the stream that every parser can reset to the start.
        is.mark(5242880);
        final InputStream rewindableStream = is;
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(rewindableStream);
                } finally {
                    rewindableStream.reset();
                }
            }
        });
    }

    /**
     * Detects the image type from a buffer. A null buffer gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN. An empty list or no match gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> parsers, h_2 parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType imgType = parser.a(parsers.get(i));
            if (imgType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imgType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
