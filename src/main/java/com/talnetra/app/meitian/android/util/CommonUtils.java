/*
 * Static helpers shared across the app: pixel and color math, date, age and score formatting,
 * bitmap loading from assets, files, the Fresco cache and resources, search-keyword highlighting,
 * thumbnail URL building and copying cached images into the public Pictures folder. Many helpers
 * reach resources and assets through the MeiTianApplication singleton, and density is read when
 * the class loads, so that instance must exist before the class is first touched. I/O exceptions
 * inside these helpers are caught and printed, and the caller gets null, an empty string or a
 * fallback image instead. Province data flows from readProvinceJson into loadProvinceData, which
 * merges it into a ProvinceData the caller supplies.
 */
package com.talnetra.app.meitian.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.image.ImageConfig;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.models.datamodels.ProvinceData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Contains common utilities.
 */
public class CommonUtils {
    /**
     * Read once at class initialisation and never refreshed, so a density change while the process
     * lives is not reflected here.
     */
    public static final float density = MeiTianApplication.getInstance().getResources().getDisplayMetrics().density;

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, so 5px rather than a truncated 4.
     */
    public static int dpToPx(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenWidth() {
        return MeiTianApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MeiTianApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or an empty string if the MD5 provider is
     * unavailable; the bytes come from the platform default charset, and a null input throws.
     */
    public static String md5(String input) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff" rather
                // than a sign-extended "ffffffff"; the loop below pads single digits, e.g. 0x0a
                // becomes "0a".
                String unsignedByte = Integer.toHexString(0xFF & b);
                while (unsignedByte.length() < 2) {
                    unsignedByte = '0' + unsignedByte;
                }
                builder.append(unsignedByte);
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * nextInt(12) gives 0..11; seeds 0..7 halve to 0..3 and seeds 8..11 map to 4..7, so the result
     * is 0..7 with 0..3 each twice as likely (2/12) as 4..7 (1/12).
     */
    public static int randomOffset() {
        Random random = new Random();
        int seed = random.nextInt(12);
        return seed < 8 ? seed / 2 : seed - 4;
    }

    /**
     * Treats score as hundredths and drops trailing zero decimals: 1234 gives "12.34", 1205 gives
     * "12.05", 1230 gives "12.3" and 1200 gives "12".
     */
    public static String formatScore(int score) {
        int whole = score / 100;
        int fraction = score - 100 * whole;
        int tenths = fraction / 10;
        int hundredths = fraction - 10 * tenths;

        StringBuilder builder = new StringBuilder();
        if (hundredths > 0) {
            builder.insert(0, String.valueOf(hundredths));
        }

        if (tenths > 0) {
            builder.insert(0, String.valueOf(tenths));
        } else if (hundredths > 0) {
            builder.insert(0, "0");
        }

        if (tenths > 0 || hundredths > 0) {
            builder.insert(0, ".");
        }

        builder.insert(0, String.valueOf(whole));
        return builder.toString();
    }

    public static Bitmap loadAssetBitmap(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            InputStream inputStream = null;
            try {
                inputStream = MeiTianApplication.getInstance().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes twice: the first pass reads only the image bounds, the second decodes with a
     * power-of-two sample size so the result stays at or below 300×300 = 90,000 pixels.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = 1;
            long sizeLimit = 300 * 300;
            // Each halving of both sides quarters the pixel count; 1200×900 (1,080,000) becomes
            // 600×450 (270,000), then 300×225 (67,500), which stops the loop with sampleSize 4.
            while (width * height > sizeLimit) {
                width >>= 1; // 高宽均缩小 1/2
                height >>= 1;
                sampleSize <<= 1; // 采样率翻倍
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // 以计算好的比例加载缩略图
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        return bitmap;
    }

    /**
     * Returns null for a non-positive timestamp; otherwise the gap is measured in whole seconds,
     * and anything of one minute or less, including a publish time in the future, reads as "just
     * now".
     */
    public static String formatTimeAgo(long publishTime) {
        if (publishTime > 0) {
            long nowTime = System.currentTimeMillis();
            // Despite its name this holds seconds, since both times are divided by 1000 first;
            // every threshold below is in seconds.
            long milliSeconds = nowTime / 1000 - publishTime / 1000;
            // Older than one day: shows month-day and time, prefixed with the year only when it
            // differs from the current year.
            if (milliSeconds > 24 * 60 * 60) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                String theYearStr = format.format(new Date(nowTime));
                String creatYearStr = format.format(new Date(publishTime));
                SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
                if (theYearStr.equals(creatYearStr)) {
                    return monthDayFormat.format(new Date(publishTime));
                }

                return String.format("%s-%s", creatYearStr, monthDayFormat.format(new Date(publishTime)));
            }

            // Strictly greater than one hour, so exactly 3600 seconds falls through and shows as
            // 60 minutes; 7,200 seconds shows 2 followed by the hours-ago string.
            if (milliSeconds > 60 * 60) {
                return String.valueOf((int) (milliSeconds / (60 * 60))) +
                        MeiTianApplication.getInstance().getResources().getString(R.string.hoursago);
            }

            if (milliSeconds > 60) {
                return String.valueOf((int) (milliSeconds / (60))) +
                        MeiTianApplication.getInstance().getResources().getString(R.string.minutesago);
            }

            return MeiTianApplication.getInstance().getResources().getString(R.string.justnow);
        }

        return null;
    }

    /**
     * Maps the recInfo text of extraNode to a fixed label for each of the six listed algo values;
     * any other non-empty value gets a single catch-all label, and a null node, missing field or
     * empty text keeps the initial default.
     */
    public static String getRecommendReason(JsonNode extraNode) {
        String reason = "未知";
        if (extraNode != null) {
            JsonNode recInfoNode = extraNode.get("recInfo");
            if (recInfoNode != null) {
                String recInfo = recInfoNode.asText();
                if (!TextUtils.isEmpty(recInfo)) {
                    if (recInfo.equals("algo=1")) {
                        reason = "小明";
                    } else if (recInfo.equals("algo=2")) {
                        reason = "用户协同";
                    } else if (recInfo.equals("algo=4")) {
                        reason = "item协同";
                    } else if (recInfo.equals("algo=8")) {
                        reason = "热门";
                    } else if (recInfo.equals("algo=16")) {
                        reason = "人工";
                    } else if (recInfo.equals("algo=32")) {
                        reason = "tag匹配";
                    } else {
                        reason = "小红";
                    }
                }
            }
        }

        return reason;
    }

    /**
     * Interpolates each RGB channel linearly from start to end by ratio and always returns full
     * alpha, ignoring the alpha bytes of both inputs; 0x000000 to 0xFFFFFF at 0.5 gives 127.5 per
     * channel, truncated to 0xFF7F7F7F.
     */
    public static int blendColor(int colorStart, int colorEnd, float ratio) {
        int a = 0xFF;
        int startR = (colorStart & 0xFF0000) >> 16;
        float r = startR + (((colorEnd & 0xFF0000) >> 16) - startR) * ratio;
        int startG = (colorStart & 0x00FF00) >> 8;
        float g = startG + (((colorEnd & 0x00FF00) >> 8) - startG) * ratio;
        int startB = colorStart & 0x0000FF;
        float b = startB + ((colorEnd & 0x0000FF) - startB) * ratio;

        // 各通道限制在 0-255 之间
        int red = r > 254 ? 255 : (r < 1 ? 0 : (int) r);
        int green = g > 254 ? 255 : (g < 1 ? 0 : (int) g);
        int blue = b > 254 ? 255 : (b < 1 ? 0 : (int) b);

        return (a << 24) | (red << 16) | (green << 8) | blue;
    }

    public static Bitmap loadBitmapFromUri(Uri pictureUri) {
        Bitmap bitmap = null;
        File pictureFile = FrescoHelper.getCachedFile(pictureUri);
        if (null != pictureFile && pictureFile.exists()) {
            bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
        }

        if (null == bitmap) {
            if (pictureUri != null) {
                String uriStr = pictureUri.toString();
                if (uriStr.startsWith("asset:///")) {
                    uriStr = uriStr.replace("asset:///", "");
                    InputStream assetStream = null;
                    try {
                        assetStream = MeiTianApplication.getInstance().getAssets().open(uriStr);
                        bitmap = BitmapFactory.decodeStream(assetStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (null != assetStream) {
                            try {
                                assetStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (null == bitmap) {
                bitmap = BitmapFactory.decodeResource(MeiTianApplication.getInstance().getResources(), R.drawable.logo_square);
            }
        }

        return bitmap;
    }

    public static String getUpdateTimeText() {
        Date d = new Date(System.currentTimeMillis());
        // Uses the default locale, unlike the year-only formats elsewhere in this class that fix
        // Locale.ENGLISH.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateStr = sdf.format(d);
        return getStringById(R.string.update_on) + " " + dateStr;
    }

    /**
     * Month, day and time for the current year, with the year prepended otherwise.
     */
    public static String formatDateTime(long updateTime) {
        Date d = new Date(System.currentTimeMillis());
        Date createdTime = new Date(updateTime);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String currentYear = yearFormat.format(d);
        // Years are compared as four-digit strings; a date from another year gets the year and the
        // year character in front of an MM-dd HH:mm form.
        String yearStr = yearFormat.format(createdTime);
        String dateStr;
        if (currentYear.equals(yearStr)) {
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH);
            dateStr = monthDayFormat.format(createdTime);
        } else {
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
            dateStr = yearStr + "年" + monthDayFormat.format(createdTime);
        }

        return dateStr;
    }

    /**
     * Uses the default locale and time zone, giving a yyyy.MM.dd string such as a year, month and
     * day joined by dots.
     */
    public static String formatDateDot(long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy.MM.dd");
        return yearFormat.format(date);
    }

    public static String formatMonthDay(long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat ymdFormat = new SimpleDateFormat("MM.dd", Locale.ENGLISH);
        return ymdFormat.format(date);
    }

    /**
     * These four wrappers resolve resources against the application singleton, so they work
     * without an Activity but follow the application's configuration.
     */
    public static String getStringById(int res) {
        return MeiTianApplication.getInstance().getString(res);
    }

    public static String getFormattedString(int res, Object... params) {
        return MeiTianApplication.getInstance().getString(res, params);
    }

    public static int getColorById(int res) {
        return MeiTianApplication.getInstance().getResources().getColor(res);
    }

    public static Drawable getDrawableById(int res) {
        return MeiTianApplication.getInstance().getResources().getDrawable(res);
    }

    /**
     * Strips <em> and </em> tags and colors each enclosed run with main_color; "a<em>bc</em>d"
     * yields "abcd" with a span over indices 1 to 3 ("bc"). Returns null for null or empty text.
     */
    public static SpannableString highlightKeyword(String text) {
        SpannableString result = null;
        if (!TextUtils.isEmpty(text)) {
            List<Pair<Integer, Integer>> list = new ArrayList<>();
            int sIndex;
            // Each tag is removed right after its index is taken, so sIndex and eIndex are
            // positions in the already-stripped text, which is what the spans are applied to.
            while ((sIndex = text.indexOf("<em>")) != -1) {
                text = text.replaceFirst("<em>", "");
                // An opening tag at the very end has nothing to highlight, so scanning stops and
                // any later tags stay in the text.
                if (sIndex >= text.length()) {
                    break;
                }

                int eIndex = text.indexOf("</em>");
                text = text.replaceFirst("</em>", "");
                // An opening tag without a closing tag ends scanning; its run gets no span.
                if (eIndex == -1) {
                    break;
                }

                if (eIndex > text.length()) {
                    eIndex = text.length();
                }

                list.add(new Pair<Integer, Integer>(sIndex, eIndex));
            }

            result = new SpannableString(text);
            for (Pair<Integer, Integer> index : list) {
                // Skips empty runs and pairs where a stray closing tag earlier in the text made
                // eIndex precede sIndex.
                if (index.second > index.first) {
                    result.setSpan(new ForegroundColorSpan(
                                    MeiTianApplication.getInstance().getResources().getColor(
                                            R.color.main_color)
                            ),
                            index.first, index.second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return result;
    }

    /**
     * Query templates appended to an image URL; every __width__ and __height__ placeholder is
     * replaced with a pixel size before use.
     */
    private static String thumbnailSuffixHq = "?imageMogr2/auto-orient/thumbnail/!__width__x__height__r/gravity/North/crop/__width__x__height__/format/jpeg/quality/80";
    private static String thumbnailSuffix = "?imageMogr2/auto-orient/thumbnail/!__width__x__height__r/gravity/North/crop/__width__x__height__";
    private static String blurThumbnailSuffix = "?imageMogr2/auto-orient/thumbnail/!__width__x__height__r/gravity/North/crop/__width__x__height__/format/jpeg/quality/100/blur/40x10";

    /**
     * When ImageConfig.isHighQuality() is true the plain thumbnailSuffix is appended, otherwise
     * thumbnailSuffixHq with jpeg quality 80; for 200×100 the plain form ends in
     * thumbnail/!200x100r/gravity/North/crop/200x100.
     */
    public static Uri buildThumbnailUri(String picUrl, int width, int height) {
        Uri thumbnailUri = ImageConfig.isHighQuality() ?
                Uri.parse(picUrl + thumbnailSuffix
                                .replaceAll("__width__", String.valueOf(width))
                                .replaceAll("__height__", String.valueOf(height))
                ) :
                Uri.parse(picUrl + thumbnailSuffixHq
                                .replaceAll("__width__", String.valueOf(width))
                                .replaceAll("__height__", String.valueOf(height))
                );

        return thumbnailUri;
    }

    /**
     * 加载图片到目标View。
     * @param draweeView 目标View。
     * @param uri 待加载图片的路径。
     */
    public static void setDraweeImage(SimpleDraweeView draweeView, Uri uri) {
        if (null != draweeView && uri != null) {
            // The controller path enables auto-play of animated images; the plain setImageURI path
            // leaves animation settings at their defaults.
            if (ImageConfig.isHighQuality()) {
                draweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build());
            } else {
                draweeView.setImageURI(uri);
            }
        }
    }

    /**
     * Saves only what Fresco already has on disk; the file is named from the MD5 of the URL plus
     * .jpg, so saving the same URL again overwrites the same file.
     */
    public static void saveImageToGallery(Context context, String imgUrl) {
        if (null != context && !TextUtils.isEmpty(imgUrl)) {
            Uri imgUri = Uri.parse(imgUrl);
            File cachedFile = FrescoHelper.getCachedFile(imgUri);

            if (null != cachedFile) {
                String fileName = md5(imgUrl) + ".jpg";
                File picRootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!picRootFile.exists()) {
                    picRootFile.mkdirs();
                }

                // Checked again because mkdirs can fail, e.g. when external storage is
                // unavailable.
                if (!picRootFile.exists()) {
                    ToastHelper.showResource(R.string.image_download_fail, false);
                    return;
                }

                String targetPath = picRootFile.getAbsolutePath() + File.separator + fileName;
                // A cached file that is missing or empty is skipped without any toast.
                if (cachedFile.exists() && cachedFile.length() > 0) {
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(cachedFile);
                        File f = new File(targetPath);
                        fos = new FileOutputStream(f);

                        byte[] buffer = new byte[4096];
                        int readBytes = -1;
                        // read returns -1 at end of stream; a 0 return cannot occur here because
                        // the buffer is non-empty, so the loop ends only at end of file or on an
                        // exception.
                        while ((readBytes = fis.read(buffer)) >= 0) {
                            fos.write(buffer, 0, readBytes);
                        }

                        fos.flush();
                        // The media scan broadcast lets the gallery index the new file so it
                        // appears without a rescan.
                        scanMediaFile(context, targetPath);
                        ToastHelper.showResource(R.string.image_downloaded, true);
                    } catch (Exception e) {
                        ToastHelper.showResource(R.string.image_download_fail, false);
                        e.printStackTrace();
                    } finally {
                        if (null != fos) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (null != fis) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                ToastHelper.showResource(R.string.image_download_fail, false);
            }
        }
    }

    private static void scanMediaFile(Context context, String path) {
        if (null != context && !TextUtils.isEmpty(path)) {
            Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Merges parsed data into output only when parsing produced an object, appending provinces and
     * overwriting city entries with equal keys, then sets flag; an empty or unreadable asset
     * leaves output untouched. output and its collections must be non-null.
     */
    public static void loadProvinceData(Context context, ProvinceData output) {
        String provinceJson = readProvinceJson(context);
        if (!TextUtils.isEmpty(provinceJson)) {
            ProvinceData provinceData = null;
            try {
                JsonNode provinceNode = JsonUtils.getMapper().readTree(provinceJson);
                provinceData = JsonUtils.getMapper().readValue(provinceNode.traverse(), ProvinceData.class);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != provinceData) {
                    output.province.addAll(provinceData.province);
                    output.cities.putAll(provinceData.cities);
                    output.flag = true;
                }
            }
        }
    }

    /**
     * Lines are concatenated without their line breaks, which JSON parsing tolerates; if the asset
     * cannot be opened or read, whatever was read so far, possibly an empty string, is returned.
     */
    public static String readProvinceJson(Context context) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("province/province_city.json")));
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    /**
     * Picks one of three backgrounds from the sum of the character codes modulo 3, so equal
     * strings always get the same color; "ab" gives 97 % 3 = 1, then (1 + 98) % 3 = 0, so blue.
     * Empty content gives blue; null throws.
     */
    public static Drawable getPlaceholderBackground(Context context, String content) {
        int total = 0;
        for (int offset = 0, size = content.length(); offset < size; offset++) {
            total += content.charAt(offset);
            // Reducing after each step keeps total at 0, 1 or 2, since char values are
            // non-negative, and gives the same result as taking the full sum modulo 3.
            total %= 3;
        }

        Drawable placeholder;
        switch (total) {
            case 0:
            default:
                placeholder = context.getResources().getDrawable(R.drawable.bg_blue);
                break;
            case 1:
                placeholder = context.getResources().getDrawable(R.drawable.bg_orange);
                break;
            case 2:
                placeholder = context.getResources().getDrawable(R.drawable.bg_pink);
                break;
        }

        return placeholder;
    }

    /**
     * Eight avatar drawable ids; callers select one by array index, so reordering changes which
     * avatar an index shows.
     */
    public static final int[] avatarDrawables = {
            R.drawable.imv_avatar_princess,
            R.drawable.imv_avatar_queen,
            R.drawable.imv_avatar_lolli,
            R.drawable.imv_avatar_obasan,
            R.drawable.imv_avatar_geek,
            R.drawable.imv_avatar_playboy,
            R.drawable.imv_avatar_shota,
            R.drawable.imv_avatar_ojisan
    };

    /**
     * birthday must be a year string such as "1990"; anything non-numeric makes Integer.valueOf
     * throw NumberFormatException. A birth year 30 below the current year gives 30.
     */
    public static Integer calculateAge(String birthday) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        Integer currentYear = Integer.valueOf(yearFormat.format(new Date(System.currentTimeMillis())));
        return currentYear - Integer.valueOf(birthday);
    }

    /**
     * Inverse of calculateAge: subtracts an age from the current year and returns the resulting
     * birth year as a string.
     */
    public static String formatAge(Integer yearAge) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        Integer currentYear = Integer.valueOf(yearFormat.format(new Date(System.currentTimeMillis())));
        return String.valueOf(currentYear - yearAge);
    }
}
