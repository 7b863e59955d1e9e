/*
 * Stateless static helpers for several jobs: converting between ISO-8601 instant strings and
 * Vietnam wall-clock formats, normalising null and gender strings, starting call and SMS intents,
 * and encoding, decoding, compressing and scaling bitmaps. Most methods stand alone. decodeBase64
 * falls back to decodeSampledBitmapFromResource, which relies on calculateInSampleSize, and
 * scaleBitMapAvatar delegates to scaleBitMap.
 */
package com.peldenex.oneschoolteacher.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class Control {
    /**
     * Parses an ISO-8601 instant and renders it in Asia/Ho_Chi_Minh time (UTC+7), so an instant
     * ending "T05:30:00Z" shows "12:30" before the bar. Malformed input throws here, unlike
     * timeToDateVN.
     */
    public static String timeToVN(String timeZone) {
        ZoneId vietNam = ZoneId.of("Asia/Ho_Chi_Minh");
        DateTimeFormatter dateTimeFormatterVI = DateTimeFormatter.ofPattern( "HH:mm | dd/MM/yyyy" ).withZone(
                vietNam);
        String formattedDatetimeVietNam = Instant.parse(timeZone).
                atZone(vietNam).format(dateTimeFormatterVI);
        return formattedDatetimeVietNam;
    }

    public static String timeToDateVN(String timeZone) {
        try {
            ZoneId vietNam = ZoneId.of("Asia/Ho_Chi_Minh");
            DateTimeFormatter dateTimeFormatterVI = DateTimeFormatter.ofPattern( "dd/MM/yyyy" ).withZone( vietNam );
            String formattedDatetimeVietNam = Instant.parse( timeZone ).atZone( vietNam ).format( dateTimeFormatterVI );
            return formattedDatetimeVietNam;
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Reverse direction: the "yyyy-MM-dd HH:mm" text is read as Vietnam wall-clock time, so
     * "12:30" comes back as an instant ending "T05:30:00Z". Parse errors propagate to the caller.
     */
    public static String timeToZone(String time){
        ZoneId vietNam = ZoneId.of("Asia/Ho_Chi_Minh");
        DateTimeFormatter dateTimeFormatterVI = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime localTime = LocalDateTime.parse(time, dateTimeFormatterVI);
        ZonedDateTime vietNamTime = ZonedDateTime.of(localTime, vietNam);
        Instant instant = vietNamTime.toInstant();
        return instant.toString();

    }

    public static String timeDateToZone(String time){
        ZoneId vietNam = ZoneId.of("Asia/Ho_Chi_Minh");
        DateTimeFormatter dateTimeFormatterVI = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
        // Noon is appended so a date-only "dd/MM/yyyy" value fits the date-time pattern. Noon at
        // UTC+7 is 05:00Z on the same day, so the UTC date matches the local date. Failure returns
        // null, unlike timeToDateVN's empty string.
        String vietNamNoonString = time + " 12:00";
        try {
            LocalDateTime localTime = LocalDateTime.parse( vietNamNoonString, dateTimeFormatterVI );
            ZonedDateTime vietNamTime = ZonedDateTime.of( localTime, vietNam );
            Instant instant = vietNamTime.toInstant();
            return instant.toString();
        }catch (Exception e){
            return null;
        }
    }

    // check null string
    public static String checkNull(String s){
        // The literal text "null" is treated the same as a null reference.
        if (s == null || s.equals("null")) {
            return "";
        }
        return s;
    }

    public static String checkNull(Double s){
        if (s != null) {
            // A non-null value is rendered by String.valueOf, so 5.0 becomes "5.0".
            return String.valueOf( s );
        }
        return "";
    }

    public static String checkGioiTinh(String s){
        // Null and any value other than "MALE" or "FEMALE" give "".
        if (s != null && s.equals("MALE")) {
            return "Nam";
        }
        else if (s != null && s.equals("FEMALE")) {
            return "Nữ";
        }
        return "";
    }

    public static Boolean checkGioiTinhBoolean(String s){
        // Unlike checkGioiTinh, there is no null check, so null throws NullPointerException; every
        // other non-"MALE" value gives false.
        if (s.equals("MALE")){
            return true;
        }else{
            return false;
        }
    }

    public static String checkGioiTinhString(String s){
        // Same mapping as checkGioiTinh, but null input throws instead of giving "".
        if (s.equals("MALE")){
            return "Nam";
        }else if(s.equals("FEMALE")) {
            return "Nữ";
        }
        return "";
    }

    public static Boolean checkNotNull(String s){
        // There is no trimming, so " " counts as not null.
        if (s != null && !s.equals("null") && !s.isEmpty()){
            return true;
        }else {
            return false;
        }
    }

    //Kiem tra so phan tu la float
    public static boolean checkIsFloat(String nhap){
        try{
            // A comma decimal separator is accepted by swapping it for a dot, so "3,5" passes but
            // "3,5,1" fails. Null input throws from replace, which is not caught. parseFloat also
            // accepts forms like "1e3" and "NaN".
            nhap=nhap.replace(",",".");
            Float.parseFloat(nhap);
            return true;
        }catch (NumberFormatException nfe){
            return false;
        }
    }

    public static void Call(Context context, String phoneNumber) {
        // Devices without telephony get a toast instead of a call attempt.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (phoneNumber != null && context != null) {
                String phone = "";
                // Remove non-digit characters
                phone = phoneNumber.replaceAll("\\D+","");
                phone = phone.trim();
                if (phone.startsWith("84")) phone = "+" + phone;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                // Check permission
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(intent);
            }
        } else {
            Toast.makeText( context, "Thiết bị này không hỗ trợ chức năng gọi điện.", Toast.LENGTH_SHORT ).show();
        }
    }

    public static void SendSMS(Context context, String phoneNumber, String message) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (phoneNumber != null && context != null) {
                // Replace , with ;
                phoneNumber = phoneNumber.replace(",", ";");
                phoneNumber = phoneNumber.trim();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", message);
                intent.putExtra("address", phoneNumber);
                // The intent carries no data URI, only this MIME type and the sms_body and address
                // extras.
                intent.setType("vnd.android-dir/mms-sms");
                context.startActivity(intent);
            }
        } else {
            Toast.makeText( context, "Thiết bị này không hỗ trợ chức năng gửi SMS.", Toast.LENGTH_SHORT ).show();
        }
    }

    //==============================================================================================================================================
    //anh
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 60 trades image quality for size. Base64.DEFAULT output includes line
        // breaks.
        image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    public static Bitmap decodeBase64(String input) {
        // Bad Base64 throws IllegalArgumentException, which is not caught. Undecodable bytes make
        // decodeByteArray return null. Only an OutOfMemoryError triggers the downsampled retry
        // bounded near 500x500.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (OutOfMemoryError error) {
            return decodeSampledBitmapFromResource(decodedByte, 500, 500);
        }
        return bitmap;
    }

    /**
     * The power-of-two factor doubles while both halved sides, divided by it, still exceed the
     * request, so neither side drops below it. Example: 4000x3000 with 500x500 halves to
     * 2000x1500; the factor steps 1, 2, 4 and stops because 500 is not greater than 500, giving
     * 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep factor 1.
        if(height > reqHeight || width > reqWidth){
            int halfHeight = height/2;
            int halfWidth = width/2;

            while((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    public static Bitmap decodeSampledBitmapFromResource(byte[] res, int reqWidth, int reqHeight){

        // First decode with InJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(res, 0, res.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(res, 0, res.length, options);
    }

    //nen anh thanh bitmap
    public static Bitmap nenAnhThuDuocBitMap(File file, Context context){
        if(file!=null){
            try {
                // The Compressor output is limited to 540 wide and 350 high. An IOException is
                // printed and null returned, the same result as a null file.
                return new Compressor(context)
                        .setMaxWidth(540)
                        .setMaxHeight(350)
                        .compressToBitmap(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap scaleBitMapAvatar(Bitmap bm) {
        return scaleBitMap(bm, 150, 150);
    }

    /**
     * Both sides are divided by the larger ratio, keeping the aspect ratio inside the box.
     * Example: 600x300 into 150x150 gives ratios 2 and 4, so c=4 and the result is 150x75. A
     * smaller image such as 75x75 gives c=0.5 and is enlarged to 150x150.
     */
    public static Bitmap scaleBitMap(Bitmap bm, int maxWidth, int maxHeight) {
        int height = bm.getHeight();
        int width = bm.getWidth();

        // Scale by the larger ratio so the result fits within maxWidth x maxHeight
        float a = (float) height / maxHeight, b = (float) width / maxWidth, c;
        if (a>b){
            c=a;
        }else {
            c=b;
        }
        return Bitmap.createScaledBitmap(bm, Math.round(width/c), Math.round(height/c), true);
    }


}
