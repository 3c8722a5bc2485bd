/*
 * Static helpers for train data: date and duration strings for display, downloading the train-data
 * zip from a fixed address to a given path, unzipping a zip into its own folder and deleting the
 * archive, and reading text from files or bundled assets. unzipFile takes a zip path such as the
 * one downloadZipFile writes. Both report success as a boolean and print their errors rather than
 * throw them. The date helpers build a fresh SimpleDateFormat on each call, so they use the
 * device's default time zone and locale.
 */
package app.util;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class TrainDataUtils {

    /**
     * Returns "" when either input is blank or not in the "yyyy-MM-dd HH:mm:ss" form. Example: a
     * gap of 99,000,000 ms gives 1 day and 27 hours; 24 per day is taken off the hours, so the
     * result is "1day 3h 30m". With no whole day, the result starts with a space, as in " 3h 30m".
     */
    public static String getTimeDifference(String str_date1, String str_date2) {
        String difference = "";
        // A null argument throws NullPointerException at trim(); blank strings return "" early.
        if (str_date1.trim().equals("") || str_date2.trim().equals("")) return difference;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date1 = null;
        Date date2 = null;
        try {
            date1 = formatter.parse(str_date1);
        } catch (ParseException e) {
            e.printStackTrace();
            return difference;
        }
        try {
            date2 = formatter.parse(str_date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return difference;
        }
        // Negative when date2 is before date1; hours and minutes then come out negative too,
        // because Java division and % keep the sign.
        long diffInMillisec = date2.getTime() - date1.getTime();
        int diffInHours = 0;
        try {
            // Integer division truncates toward zero, so a gap of 59 minutes gives 0 hours.
            diffInHours = (int) (diffInMillisec / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int diffInDays = 0;
        try {
            diffInDays = (int) (diffInMillisec / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (diffInDays != 0) {
            diffInHours = diffInHours - 24 * diffInDays;
        }

        // Minutes within the hour: 99,000,000 ms / 60,000 = 1650 minutes, and 1650 % 60 = 30.
        long diffInMin = diffInMillisec / (60 * 1000) % 60;
        if (diffInDays != 0) {
            difference = String.valueOf(diffInDays) + "day";
        }

        difference = difference + " " + diffInHours + "h " + diffInMin + "m";
        return difference;
    }

    public static String formatDayLabel(String date)
    {
        // Only the exact empty string returns early; a null date throws NullPointerException here.
        if (date.equals(""))
            return "";
        String label = "";
        try {
            SimpleDateFormat CurrentFormater = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat targetFormat = new SimpleDateFormat("EEE, dd MMM");
            // The same input is parsed twice, once only to print it; day and month names follow
            // the default locale.
            System.out.println(targetFormat.format(CurrentFormater.parse(date)));
            label = targetFormat.format(CurrentFormater.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable date returns a fixed fallback string rather than "".
            label = "2017-08-12";
        }
        return label;
    }

    /**
     * Example: 1500 minutes gives days 1, hours (1500 % 1440) / 60 = 1 and minutes 0, so the
     * result is "1 day 1 hour " with a trailing space. Zero or negative input passes none of the >
     * 0 checks and yields "0 minutes".
     */
    public static String formatDuration(long totalMinutes) {
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes % (24 * 60)) / 60;
        long minutes = totalMinutes % 60;

        StringBuilder durationFormatted = new StringBuilder();
        if (days > 0) {
            durationFormatted.append(days).append(" day");
            if (days > 1) durationFormatted.append("s");
            durationFormatted.append(" ");
        }
        if (hours > 0) {
            durationFormatted.append(hours).append(" hour");
            if (hours > 1) durationFormatted.append("s");
            durationFormatted.append(" ");
        }
        if (minutes > 0) {
            durationFormatted.append(minutes).append(" minute");
            if (minutes > 1) durationFormatted.append("s");
        }
        if (durationFormatted.length() == 0) durationFormatted.append("0 minutes");
        return durationFormatted.toString();
    }

    public static boolean downloadZipFile(final String destinationFilePath) {
        boolean isSuccess = false;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://downloads.example/trains/trains.zip");
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // a non-200 response is only logged, the body is saved anyway
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("downloadZipFile", "Server ResponseCode=" + connection.getResponseCode() + " ResponseMessage=" + connection.getResponseMessage());
            }

            // download the file
            input = connection.getInputStream();

            Log.d("downloadZipFile", "destinationFilePath=" + destinationFilePath);
            File f = new File(destinationFilePath);
            // createNewFile does nothing when the file already exists; the FileOutputStream then
            // truncates it, so an earlier download at this path is overwritten.
            f.createNewFile();
            output = new FileOutputStream(destinationFilePath);

            byte data[] = new byte[4096];
            int count=0;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);

            }

            // Only logs the folder and the name without ".zip"; nothing else is done with them
            // here.
            f = new File(destinationFilePath);
            Log.d("downloadZipFile", "f.getParentFile().getPath()=" + f.getParentFile().getPath());
            Log.d("downloadZipFile", "f.getName()=" + f.getName().replace(".zip", ""));

            // Reached only after the whole body was copied; any exception before this point leaves
            // the result false.
            isSuccess = true;


        } catch (Exception e) {
            System.out.println("error download zip::::" + e);
            e.printStackTrace();
        } finally {
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }

        return isSuccess;
    }

    public static File getOrCreateFilesDir(Context context) {

        // getFilesDir is the app's private files folder; mkdirs runs only when it is missing.
        File file = new File(context.getFilesDir().getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String[] splitDateTime(String CountdownDate) {

        // Both slots stay null when the input does not match the pattern. Example: a time part of
        // T14:05:00 gives "02:05 PM" in slot 1 under an English locale, while slot 0 holds the
        // date part in yyyy-MM-dd form.
        String[] dayTime = new String[2];
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date netCalendar = null;
        try {
            netCalendar = df.parse(CountdownDate);
            dayTime[0] = new SimpleDateFormat("yyyy-MM-dd").format(netCalendar);
            dayTime[1] = new SimpleDateFormat("hh:mm a").format(netCalendar);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return dayTime;
    }

    public static String readFile(File file) {
        String text = null;
        if (file.exists()) {
            System.out.println("file successfully uploaded");
            try {

                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips each line ending and a "\n" is appended after every line, so
                // "\r\n" becomes "\n" and the result ends with "\n" unless the file is empty.
                while ((text = bufferedReader.readLine()) != null) {
                    stringBuilder.append(text);
                    stringBuilder.append("\n");
                }

                bufferedReader.close();
                return stringBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Reached only when the file does not exist, so text is still null.
        return text;
    }

    public static String readAsset(Context context, String file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(file);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8; an IOException, such as a missing asset, returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;

    }

    public static boolean unzipFile(String path_to_zip_file) {

        boolean isSuccess = false;

        try {
            File zippedFile = new File(path_to_zip_file);
            // Entries are written by their stored relative names into the folder that holds the
            // zip. The trailing separator added to the canonical folder keeps a sibling such as
            // files2 from passing the prefix check for files.
            String absolutePathToFolder = zippedFile.getParentFile().getPath();
            // entries must resolve inside this folder
            String canonicalFolder = new File(absolutePathToFolder).getCanonicalPath() + File.separator;

            FileInputStream fileInputStream = new FileInputStream(path_to_zip_file);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[1024];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String zipEntryName = zipEntry.getName();

                try {
                    if (zipEntry.isDirectory()) {
                        File subDir = new File(absolutePathToFolder + File.separator + zipEntryName);
                        String destinationFilePath = subDir.getCanonicalPath();
                        if (!destinationFilePath.startsWith(canonicalFolder)) {
                            Log.d("extract zip file", "SecurityException while unziping");
                            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", destinationFilePath));
                        }
                        subDir.mkdirs();
                        ParcelFileDescriptor.open(subDir, ParcelFileDescriptor.MODE_READ_ONLY);
                        continue;
                    }
                } catch (Exception e) {
                    // The exception from an escaping directory entry is only printed; that entry
                    // then reaches the file check below, which also rejects and skips it.
                    e.printStackTrace();
                }


                Log.d("extract zip file", "completed extracting");

                File outputFile = new File(absolutePathToFolder + File.separator + zipEntryName);
                // An entry whose canonical path leaves the folder is skipped without failing the
                // whole extraction.
                if (!outputFile.getCanonicalPath().startsWith(canonicalFolder)) {
                    Log.d("extract zip file", "SecurityException while unziping");
                    continue;
                }
                // The parent folder must already exist; if opening or writing fails, the outer
                // catch ends the whole extraction with false and the zip is not deleted.
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

                int byteCount;
                // On a ZipInputStream, read returns -1 at the end of the current entry, not of the
                // whole archive.
                while ((byteCount = zipInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteCount);
                }
                fileOutputStream.close();
                zipInputStream.closeEntry();
            }

            zipInputStream.close();
            // Delete the original file
            zippedFile.delete();
            Log.d("extract zip file", "completed extracted file");
            // Still true when escaping entries were skipped.
            isSuccess = true;
        } catch (Exception e) {
            System.out.println("extract zip file:::" + e);
            e.printStackTrace();
        }

        return isSuccess;
    }
}
