/*
 * Image helpers built on Android Bitmap and the image loader library: display options with an
 * optional fade-in, JPEG encoding to bytes or to a file, decoding bytes, and three compress
 * routines. The compress routines share one pipeline. They work out target dimensions from the
 * size limits, scale with XImageUtil.getScaleBitmap and encode as JPEG at quality 100. Only if
 * that output exceeds maxSize kilobytes do they re-encode at the given quality, and they finally
 * decode the bytes back into a new Bitmap. compressBitmap caps the longer side, while
 * compressBitmap2 caps the shorter side.
 */
package com.jalnonix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.util.img.XImageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XStream {

    /**
     * 简单化DisplayImageOptions
     *
     * @param defaultResId
     * @param isFadeIn
     * @return
     */
    public static DisplayImageOptions getOptions(int defaultResId, Boolean isFadeIn ) {
        // isFadeIn is unboxed, so it must not be null. Both branches show defaultResId while
        // loading and on failure, and both cache in memory and on disk. The only difference is the
        // 300 ms fade-in displayer.
        if (isFadeIn) {
            return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)// 设置图片在下载期间显示的图片
                    .showImageOnFail(defaultResId)// 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 是否緩存到内存
                    .cacheOnDisk(true)// 是否緩存到磁盘
                    .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
                    .build();// 构建完成
        } else {
            return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)// 设置图片在下载期间显示的图片
                    .showImageOnFail(defaultResId)// 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 是否緩存到内存
                    .cacheOnDisk(true)// 是否緩存到磁盘
                    .build();// 构建完成
        }
    }

    /**
     * bitmap->bytearr
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitMap2Bytes(Bitmap bitmap ) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency in the bitmap is lost in these bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * bytearr->bitmap
     *
     * @param b
     * @return
     */
    public static Bitmap bytes2Bitmap(byte[] b ) {
        Bitmap bitmap = null;
        // An empty array gives null without a decode attempt. decodeByteArray also returns null
        // for bytes it cannot decode. A null array throws.
        if (b.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bitmap;
    }


    /**
     * 将bitmap保存到磁盘
     *
     * @param bitmap bitmap
     * @param path   路径
     * @return 是否已写入
     */
    public static boolean saveImageToDisk(Bitmap bitmap, String path, int qutity ) {
        FileOutputStream stream = null;
        boolean saved = false;
        try {
            stream = new FileOutputStream(path);
            // saved is whatever compress reports. A missing directory or an unwritable path lands
            // in the FileNotFoundException catch, and the method returns false.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, qutity, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flush and close happen in finally so the file handle is released even if compress
            // throws. An IOException there turns an otherwise successful save into false.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
        }
        return saved;
    }

    /**
     * @param bitmap
     * @param maxW
     * @param maxH
     * @param maxSize
     * @param qutity
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxW, int maxH, int maxSize, int qutity ) {

        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 定义预转换成的图片的宽度和高度
        int newWidth = width;
        int newHeight = height;
        // 缩放图片
        if (width > height && width > maxW) {
            // 图片宽度大于高度
            newWidth = maxW;
            // Integer maths keeps the aspect ratio, rounding down: 4000×3000 with maxW 1000 →
            // 1000×750. Square images, and images already within the limits, skip both branches
            // and keep their size.
            newHeight = newWidth * height / width;
        } else if (width < height && height > maxH) {
            // 图片高度大于宽度
            newHeight = maxH;
            newWidth = newHeight * width / height;
        }
        bitmap = XImageUtil.getScaleBitmap(bitmap, newWidth, newHeight);

        // 进行质量压缩
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Size is checked in whole kilobytes by integer division, so 1,500 bytes counts as 1 KB.
        // The lower quality is applied in one re-encode, not a loop, so the output is not bounded
        // by maxSize.
        if ((stream.toByteArray().length / 1024) > maxSize) {
            stream.reset();
            // 压缩到指定大小
            bitmap.compress(Bitmap.CompressFormat.JPEG, qutity, stream);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray());
        // Decoding the JPEG bytes gives a fresh Bitmap that carries the compression loss. The
        // caller gets this Bitmap, not the scaled one.
        bitmap = BitmapFactory.decodeStream(isBm);
        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param srcPath
     * @param maxW    宽优先
     * @param maxH
     * @param maxSize 压缩到指定大小
     * @param qutity  压缩的质量
     * @return
     */
    public static Bitmap compressBitmap ( String srcPath, int maxW, int maxH, int maxSize, int qutity ) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565,减少内存消耗
        // This first decode reads only the width and height from the file, without building
        // pixels. The actual decode and scaling are left to XImageUtil.getScaleBitmap.
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true

        // 获取这个图片的宽和高
        int width = options.outWidth;// 原图宽度
        int height = options.outHeight;// 原图高度
        // 定义预转换成的图片的宽度和高度
        int newWidth = width;
        int newHeight = height;
        // 缩放图片
        if (width > height && width > maxW) {
            // 图片宽度大于高度(横着拍摄)
            newWidth = maxW;
            // Same longer-side cap as the Bitmap overload. For example, a 3000×4000 portrait with
            // maxH 1200 → 1200*3000/4000 = 900, giving 900×1200.
            newHeight = newWidth * height / width;
        } else if (width < height && height > maxH) {
            // 图片高度大于宽度（竖着拍摄）
            newHeight = maxH;
            newWidth = newHeight * width / height;
        }
        // 缩放
        Bitmap bitmap = XImageUtil.getScaleBitmap(new File(srcPath), newWidth, newHeight);
        // 进行质量压缩
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        if ((stream.toByteArray().length / 1024) > maxSize) {
            stream.reset();
            // 压缩到指定大小
            bitmap.compress(Bitmap.CompressFormat.JPEG, qutity, stream);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm);

        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param srcPath
     * @param maxW
     * @param maxH    高优先
     * @param maxSize 压缩到指定大小
     * @param qutity  压缩的质量
     * @return
     */
    public static Bitmap compressBitmap2 ( String srcPath, int maxW, int maxH, int maxSize, int qutity ) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565,减少内存消耗
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true

        // 获取这个图片的宽和高
        int width = options.outWidth;// 原图宽度
        int height = options.outHeight;// 原图高度
        // 定义预转换成的图片的宽度和高度
        int newWidth = width;
        int newHeight = height;

        // 缩放图片
        if (width > height && height > maxH) {
            // 图片宽度大于高度(横着拍摄)
            newHeight = maxH;
            // Caps the shorter side. For example, 4000×3000 landscape with maxH 1080 →
            // 4000*1080/3000 = 1440, giving 1440×1080. The longer side is not bounded by maxW
            // here.
            newWidth = width * newHeight / height;
        } else if (width < height && width > maxW) {
            // 图片高度大于宽度（竖着拍摄）
            newWidth = maxW;
            // Portrait counterpart: 3000×4000 with maxW 720 → 4000*720/3000 = 960, giving 720×960.
            // The products must fit in an int.
            newHeight = height * newWidth / width;
        }
        // 缩放
        Bitmap bitmap = XImageUtil.getScaleBitmap(new File(srcPath), newWidth, newHeight);
        // 进行质量压缩
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        if ((stream.toByteArray().length / 1024) > maxSize) {
            stream.reset();
            // 压缩到指定大小
            bitmap.compress(Bitmap.CompressFormat.JPEG, qutity, stream);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm);

        return bitmap;
    }
}
