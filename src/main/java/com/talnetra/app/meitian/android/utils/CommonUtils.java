/*
 * Static helpers shared across the app: pixel and screen metrics, MD5 hex hashing, score and
 * date/time text, bitmap loading from assets, files and an image cache with fallbacks, color
 * blending, highlighting of <em>-marked text, thumbnail URL building, saving a cached image to the
 * public Pictures folder, and loading province/city JSON from assets. Most methods reach resources
 * through MeiTianApplication.getInstance(), so the application object must exist before this class
 * is first touched. The density field is read during class initialization. Apart from constants
 * the class keeps no state, and the methods can be called in any order.
 */
package com.talnetra.app.meitian.android.utils;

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

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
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
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.util.JsonUtils;

/**
 * common utils
 */
public class CommonUtils {
    /**
     * Captured once when the class loads, unlike the screen size getters below, which read the
     * display metrics on every call.
     */
    public static final float density = MeiTianApplication.getInstance().getResources().getDisplayMetrics().density;

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at density
     * 1.5 gives 4.5 + 0.5 = 5.0, so 5. Negative products are truncated toward zero instead.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        // Not cached, so the value follows the current metrics, for example after the orientation
        // changes.
        return MeiTianApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MeiTianApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /*
     * ------------------------------------------------------------
     * String utils
     * ------------------------------------------------------------
     */
    public static final int[] avatarIcons = {R.drawable.imv_avatar_princess, R.drawable.imv_avatar_queen,
            R.drawable.imv_avatar_lolli, R.drawable.imv_avatar_obasan, R.drawable.imv_avatar_geek,
            R.drawable.imv_avatar_playboy, R.drawable.imv_avatar_shota, R.drawable.imv_avatar_ojisan};

    /**
     * hex-encoded MD5 digest of the string, empty if MD5 is unavailable
     **/
    public static String md5(String str) {
        String result = "";
        try {
            // A null str throws a NullPointerException from getBytes. The empty result is returned
            // only when MD5 is unavailable.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            messageDigest.update(str.getBytes());
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte each : resultByteArray) {
                // Masking with 0xFF turns the signed byte into 0..255, and toHexString then yields
                // one or two digits. The loop pads to two digits, e.g. 0x0A becomes "a" and then
                // "0a", so the result is always 32 characters.
                String eachByteStr = Integer.toHexString(0xFF & each);
                while (eachByteStr.length() < 2) {
                    eachByteStr = "0" + eachByteStr;
                }
                stringBuilder.append(eachByteStr);
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int randomSurveyIndex() {
        // Draws 0..11. Values 0..7 are halved to 0..3, so each of those indices comes from two
        // draws (2/12). Values 8..11 minus 4 give 4..7, one draw each (1/12). Indices 0..3 are
        // therefore twice as likely as 4..7, and the 0..7 range fits the eight-entry survey image
        // arrays.
        int result = new Random().nextInt(12);
        if (result < 8) {
            result /= 2;
        } else {
            result -= 4;
        }
        return result;
    }

    // get formatted cumulated score
    public static String formatScore(int score) {
        // The score is read as hundredths. 1234 gives "12.34", 1230 gives "12.3", 1205 gives
        // "12.05" (the zero is inserted at the else branch), and 1200 gives "12". A negative score
        // such as -105 has fraction digits that are not above zero, so it prints as "-1".
        int beforeDot = score / 100;
        int afterDot = score - beforeDot * 100;
        int afterOneDot = afterDot / 10;
        int afterTwoDot = afterDot - afterOneDot * 10;
        StringBuilder stringBuilder = new StringBuilder();
        if (afterTwoDot > 0) {
            stringBuilder.insert(0, String.valueOf(afterTwoDot));
        }
        if (afterOneDot > 0) {
            stringBuilder.insert(0, String.valueOf(afterOneDot));
        } else if (afterTwoDot > 0) {
            stringBuilder.insert(0, "0");
        }
        if (afterOneDot > 0 || afterTwoDot > 0) {
            stringBuilder.insert(0, ".");
        }
        stringBuilder.insert(0, String.valueOf(beforeDot));
        return stringBuilder.toString();
    }

    public static final String[] surveyResultImages = new String[]{"asset:///survey/survey_result_female_0.gif",
            "asset:///survey/survey_result_female_1.gif", "asset:///survey/survey_result_female_2.gif",
            "asset:///survey/survey_result_female_3.gif", "asset:///survey/survey_result_male_0.gif",
            "asset:///survey/survey_result_male_1.gif", "asset:///survey/survey_result_male_2.gif",
            "asset:///survey/survey_result_male_3.gif"};

    public static final String[] surveyShareImages = new String[]{"asset:///survey/survey_share_female_0_2x.jpg",
            "asset:///survey/survey_share_female_1_2x.jpg", "asset:///survey/survey_share_female_2_2x.jpg",
            "asset:///survey/survey_share_female_3_2x.jpg", "asset:///survey/survey_share_male_0_2x.jpg",
            "asset:///survey/survey_share_male_1_2x.jpg", "asset:///survey/survey_share_male_2_2x.jpg",
            "asset:///survey/survey_share_male_3_2x.jpg"};

    /**
     * @param url : the asset path of the image
     */
    public static Bitmap loadAssetBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            InputStream is = null;
            try {
                is = MeiTianApplication.getInstance().getAssets().open(url);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    private static final int MAX_SAMPLE_SIZE = 300 * 300;

    /**
     * decode sampled bitmap
     *
     * @return the sampled bitmap
     */
    public static Bitmap decodeSampledBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            int width;
            int height;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds, without allocating pixels, to choose a
            // sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            width = options.outWidth;
            height = options.outHeight;
            int inSampleSize = 1;
            // Halves both sides and doubles the sample size until the area is at most 90,000
            // pixels. For 1200x900 (1,080,000): 600x450 (270,000), then 300x225 (67,500), which
            // stops the loop with inSampleSize 4. An unreadable file reports no positive size, the
            // loop is skipped, and the second decode returns null.
            while (width * height > MAX_SAMPLE_SIZE) {
                width >>= 1;
                height >>= 1;
                inSampleSize <<= 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(url, options);
        }
        return bitmap;
    }

    /**
     * format relative time
     *
     * @return relative time, hour/minute/just now
     */
    public static String formatRelativeTime(long time) {
        String timeStr = null;
        // time is in epoch milliseconds. A zero or negative time returns null.
        if (time > 0) {
            long nowTime = System.currentTimeMillis();
            // Seconds elapsed, with each side truncated first. A future time gives a negative
            // difference and falls through to the "just now" text.
            long differ = nowTime / 1000 - time / 1000;
            // More than a day ago: same-year times show "MM-dd HH:mm", and older years get "yyyy-"
            // in front. Formatting uses the default time zone.
            if (differ > 24 * 60 * 60) {
                String currentYear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(nowTime));
                String year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(time));
                if (currentYear.equals(year)) {
                    timeStr = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH).format(new Date(time));
                } else {
                    timeStr = String.format("%s-%s", year, new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH).format(new Date(time)));
                }
            } else if (differ > 60 * 60) {
                timeStr = String.valueOf((int) (differ / 3600))
                        + MeiTianApplication.getInstance().getResources().getString(R.string.hoursago);
            } else if (differ > 60) {
                timeStr = String.valueOf((int) (differ / 60))
                        + MeiTianApplication.getInstance().getResources().getString(R.string.minutesago);
            } else {
                timeStr = MeiTianApplication.getInstance().getResources().getString(R.string.justnow);
            }
        }
        return timeStr;
    }

    /**
     * get the label for recommend info
     *
     * @return the chinese label for recommend info.
     */
    public static String getRecInfoLabel(JsonNode rootNode) {
        // The default label is returned for a null root, a missing recInfo field or empty text.
        String result = "未知";
        if (rootNode == null) {
            return result;
        }
        JsonNode recInfoNode = rootNode.get("recInfo");
        if (recInfoNode == null) {
            return result;
        }

        String recInfo = recInfoNode.asText();
        if (!TextUtils.isEmpty(recInfo)) {
            // Only these exact strings map to their own labels. Any other non-empty value gets the
            // final fallback label.
            if (recInfo.equals("algo=1")) {
                result = "小明";
            } else if (recInfo.equals("algo=2")) {
                result = "用户协同";
            } else if (recInfo.equals("algo=4")) {
                result = "item协同";
            } else if (recInfo.equals("algo=8")) {
                result = "热门";
            } else if (recInfo.equals("algo=16")) {
                result = "人工";
            } else if (recInfo.equals("algo=32")) {
                result = "tag匹配";
            } else {
                result = "小红";
            }
        }
        return result;
    }

    /**
     * blends two colors and composes a single color based on a percentage
     * passed; the result is always fully opaque
     *
     * @param ratio  : 0 -> color1, 1f -> color2.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // The alpha of both inputs is ignored.
        int a1 = 0xff000000; // result is always opaque
        int r1 = (color1 & 0x00ff0000) >> 16, r2 = (color2 & 0x00ff0000) >> 16, g1 = (color1 & 0x0000ff00) >> 8, g2 = (color2 & 0x0000ff00) >> 8, b1 = color1 & 0x000000ff, b2 = color2 & 0x000000ff;
        // Linear interpolation per channel. A ratio outside 0..1 extrapolates, and the clamps
        // below bound the result.
        float newr = r1 + (r2 - r1) * ratio, newg = g1 + (g2 - g1) * ratio, newb = b1 + (b2 - b1)
                * ratio;
        // Above 254 becomes 255 and below 1 becomes 0, so 254.5 gives 255 and 0.9 gives 0. Red
        // 0xFFFF0000 and blue 0xFF0000FF at ratio 0.5 give r=127.5 and b=127.5, truncated to
        // 0xFF7F007F.
        newr = newr > 254 ? 255 : newr < 1 ? 0 : newr;
        newg = newg > 254 ? 255 : newg < 1 ? 0 : newg;
        newb = newb > 254 ? 255 : newb < 1 ? 0 : newb;
        int color = ((int) newr) << 16 | ((int) newg) << 8 | ((int) newb);
        return color | a1;
    }

    /**
     * calculate the age according to the year
     *
     * @return age
     */
    public static String calculateAgeText(Integer year) {
        // Only calendar years are compared, so birthdays are ignored: a birth year Y reads as age
        // 24 on every day of year Y+24. A null year throws when it is unboxed.
        String currentYear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        Integer actualYear = Integer.valueOf(currentYear);
        return String.valueOf(actualYear - year);
    }

    public static Integer calculateAge(String year) {
        String currentYear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        Integer actualYear = Integer.valueOf(currentYear);
        // A non-numeric year string throws NumberFormatException.
        return actualYear - Integer.valueOf(year);
    }

    /**
     * load bitmap from uri
     */
    public static Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        File imageFile = FrescoHelper.getCachedFile(uri);
        if (imageFile != null && imageFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        if (bitmap == null) {
            if (uri != null && uri.toString().startsWith("asset:///")) {
                String url = uri.toString();
                String trimed = url.replace("asset:///", "");
                InputStream is = null;
                try {
                    is = MeiTianApplication.getInstance().getAssets().open(trimed);
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(MeiTianApplication.getInstance().getResources(),
                        R.drawable.logo_square);
            }
        }
        return bitmap;
    }

    public static String formatChineseDateTime(long time) {
        String currentDateTime = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(System
                .currentTimeMillis()));
        String dateTime = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(time));
        String result;
        // Same year: month/day with Chinese markers plus time. Otherwise the four-digit year and 年
        // are prefixed to the dash format "MM-dd HH:mm".
        if (currentDateTime.equals(dateTime)) {
            result = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(time));
        } else {
            result = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(time)) + "年";
            result += new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH).format(new Date(time));
        }
        return result;
    }

    public static String formatDotDate(long time) {
        Date date = new Date(time);
        // No locale is given, so the digits follow the default locale.
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    /**
     * format month/day time
     */
    public static String formatMonthDay(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("MM.dd", Locale.ENGLISH).format(date);
    }

    /*
     * ------------------------------------------------------------
     * Resource related utils
     * ------------------------------------------------------------
     */
    public static String getStringById(int resourceId) {
        // Resolves against the application context, not an activity, so activity themes do not
        // apply.
        return MeiTianApplication.getInstance().getString(resourceId);
    }

    public static String getFormattedString(int resourceId, Object... params) {
        return MeiTianApplication.getInstance().getString(resourceId, params);
    }

    public static int getColorById(int resourceId) {
        return MeiTianApplication.getInstance().getResources().getColor(resourceId);
    }

    /*
     * ------------------------------------
     * string operations
     * ------------------------------------
     */

    /**
     * highlight keywords
     */
    public static SpannableString highlightEmTags(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            List<Pair<Integer, Integer>> indexList = new ArrayList<Pair<Integer, Integer>>();
            // find keywords
            while (true) {
                // Each pass removes the first <em> and then the first </em>. Both indices are
                // therefore positions in the text with the earlier tags already stripped. For
                // "a<em>bc</em>d": startIndex is 1, the text becomes "abc</em>d", endIndex is 3,
                // and the final text is "abcd" with span [1,3) over "bc".
                int startIndex = keywords.indexOf("<em>");
                if (startIndex == -1) {
                    break;
                }
                keywords = keywords.replaceFirst("<em>", "");
                // A <em> at the very end has nothing to highlight, so scanning stops.
                if (startIndex >= keywords.length()) {
                    break;
                }
                int endIndex = keywords.indexOf("</em>");
                keywords = keywords.replaceFirst("</em>", "");
                // Without a closing tag the loop ends and that opening run gets no span.
                if (endIndex == -1) {
                    break;
                }
                if (endIndex > keywords.length()) {
                    endIndex = keywords.length();
                }
                indexList.add(new Pair<Integer, Integer>(startIndex, endIndex));
            }
            SpannableString result = new SpannableString(keywords);
            for (Pair<Integer, Integer> each : indexList) {
                // Empty runs such as "<em></em>" are skipped, since a span needs start < end.
                if (each.second > each.first) {
                    result.setSpan(new ForegroundColorSpan(MeiTianApplication.getInstance().getResources()
                            .getColor(R.color.main_color)), each.first, each.second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return result;
        }
        // Null or empty input returns null rather than an empty SpannableString.
        return null;
    }

    /**
     * build thumbnail Uri
     */
    public static Uri buildThumbnailUri(String imageUrl, int width, int height) {
        // Appends the template as a query, with each placeholder filled: width 200 and height 100
        // give ".../thumbnail/!200x100r/gravity/North/crop/200x100/...".
        return Uri.parse(imageUrl
                + thumbnailUrlTemplate.replaceAll("__width__", String.valueOf(width)).replaceAll("__height__",
                String.valueOf(height)));
    }

    private static String thumbnailUrlTemplate = "?imageMogr2/auto-orient/thumbnail/!__width__x__height__r/gravity/North/crop/__width__x__height__/format/jpeg/quality/100";

    /**
     * Same as the thumbnail template plus a blur step, with the same __width__ and __height__
     * placeholders.
     */
    private static String blurThumbnailUrlTemplate = "?imageMogr2/auto-orient/thumbnail/!__width__x__height__r/gravity/North/crop/__width__x__height__/format/jpeg/quality/100/blur/40x10";

    /**
     * save image to gallery
     */
    public static void saveImageToGallery(Context context, String imageUrl) {
        // Returns silently, with no toast, for a null context or empty url.
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // condition check
        File imageFile = FrescoHelper.getCachedFile(Uri.parse(imageUrl));
        if (imageFile == null) {
            ToastHelper.showResource(R.string.image_download_fail, false);
            return;
        }
        // The name is derived from the url, so saving the same image again overwrites one file
        // instead of adding a copy.
        String fileName = CommonUtils.md5(imageUrl) + ".jpg";
        File savePathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!savePathFile.exists()) {
            savePathFile.mkdirs();
        }
        if (!savePathFile.exists()) {
            ToastHelper.showResource(R.string.image_download_fail, false);
            return;
        }
        String savePath = savePathFile.getAbsolutePath() + File.separator + fileName;
        // A missing or empty cache file also ends the method without a toast.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            return;
        }

        // copy file
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(imageFile);
            File file = new File(savePath);
            fos = new FileOutputStream(file);
            int len = -1;
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. Testing >= 0 keeps zero-length reads in the loop.
            while ((len = fis.read(buffer)) >= 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            // let gallery reflect
            scanMediaFile(context, savePath);

            // show toast
            ToastHelper.showResource(R.string.image_downloaded, true);
        } catch (Exception e) {
            // Any failure opening, reading or writing, including missing storage access, ends here
            // with the failure toast.
            ToastHelper.showResource(R.string.image_download_fail, false);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * let media scanner scan
     */
    private static void scanMediaFile(Context context, String savePath) {
        if (context == null || TextUtils.isEmpty(savePath)) {
            return;
        }
        File imageFile = new File(savePath);
        Uri contentUri = Uri.fromFile(imageFile);
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file so it appears in
        // the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
    }

    /**
     * Merges into the caller's object instead of replacing it. A second call appends the provinces
     * again, and city entries are overwritten by key. flag becomes true only after a successful
     * parse. On empty JSON or a parse error, provinceData is left unchanged. Its province and
     * cities collections must already exist.
     */
    public static void loadProvinceData(Context context, ProvinceData provinceData) {
        ProvinceData parsedData = null;
        String json = CommonUtils.readProvinceCityJson(context);
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonNode node = JsonUtils.getMapper().readTree(json);
                parsedData = JsonUtils.getMapper().readValue(node.traverse(), ProvinceData.class);
                // When the bound value is null, the finally block still runs but its null check
                // skips the merge.
                if (parsedData == null)
                    return;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (parsedData != null) {
                    provinceData.province.addAll(parsedData.province);
                    provinceData.cities.putAll(parsedData.cities);
                    provinceData.flag = true;
                }
            }
        }
    }

    public static String readProvinceCityJson(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open("province/province_city.json");
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // Lines are joined without separators. This is harmless for JSON outside string
            // literals, where newlines are only whitespace. The reader uses the platform default
            // charset. A missing asset yields "".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /*
     * picks one of three backgrounds from the character sum of the location
     */
    public static Drawable getBackgroundDrawable(Context context, String location) {
        int number = 0;
        // Keeping a running sum mod 3 equals the total character sum mod 3, and the same location
        // always maps to the same background. For "ab": 97 % 3 = 1, then (1 + 98) % 3 = 0, so
        // bg_blue. An empty string also gives blue, and a null location throws.
        for (int i = 0; i < location.length(); i++) {
            number += location.charAt(i);
            number %= 3;
        }
        switch (number) {
            case 0:
                return context.getResources().getDrawable(R.drawable.bg_blue);
            case 1:
                return context.getResources().getDrawable(R.drawable.bg_orange);
            case 2:
                return context.getResources().getDrawable(R.drawable.bg_pink);
            // The value is always 0..2 at this point, so this branch only mirrors case 0.
            default:
                return context.getResources().getDrawable(R.drawable.bg_blue);
        }
    }

}
