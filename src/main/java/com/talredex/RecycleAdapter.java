/*
 * Lists songs in a RecyclerView, one row per table entry, and lets the user play, download, or set
 * each song as the default ringtone or alarm. Each button click derives a file name from category
 * and the reversed row index, then branches on API level. From Android Q, downloads go through
 * Downloader into the shared Ringtones directory, and each name-to-content-URI pair is kept in
 * UserBeanDao. Below Q, FileDownloader writes into the app's external Music directory, and the
 * file is registered through MediaStore. Clicks share state through fields such as fileName,
 * filePath, ringtoneFile and prefs, which must be set before playOrDownload or playFile read them;
 * playback is handed to PlayService through the "myPath" extra.
 */
package com.talredex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.bean.User;
import com.talredex.bean.UserBeanDao;
import com.talredex.bean.table;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ttringtone2020.R;

import util.DownloadCallback;
import util.Downloader;
import util.UriExistenceChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The EasyPermissions callbacks below have empty bodies, so granting storage access does not
 * resume the download that asked for it; the user has to tap again, and the permission check then
 * passes.
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.SongViewHolder>
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Put straight into each file name with no separator, as in "song" + category + index +
     * ".mp3".
     */
    public int category;
    /**
     * Static, so every adapter instance shares it; each button click overwrites it before use, and
     * a download that finishes later can see another row's name.
     */
    public static String fileName;
    /**
     * Absolute path of the app-specific Music directory, set by below-Q clicks before filePath is
     * built from it.
     */
    public String musicDir;
    /**
     * Full target path of the current below-Q file; FileDownloader writes to it and playFile sends
     * it to PlayService.
     */
    public String filePath;
    /**
     * Base URL from prefs with fileName appended, rebuilt at the start of each download.
     */
    public String downloadUrl;
    public static Uri fileUri;
    /**
     * Static; playOrDownload tests whether it exists, so a click handler must assign it first.
     */
    public static File ringtoneFile;
    public List<table> songs;
    public Context context;
    public SharedPreferences prefs;
    /**
     * Static flag set to true each time a song starts playing through this adapter.
     */
    public static Boolean downloaded = false;
    /**
     * Name of the SharedPreferences file that holds "downloadUrl" and "switch_autoplay".
     */
    public String prefsName = "tiktok";
    public Boolean switch_autoplay;
    /**
     * Shared by both download paths; each download replaces it with a new dialog, which error and
     * completion handlers dismiss.
     */
    public Dialog progressDialog;
    public AlertDialog.Builder progressBuilder;
    /**
     * Replaced with a new UserBeanDao at each use.
     */
    public UserBeanDao userDao;
    /**
     * Content URI returned by the last successful Q download; it is assigned only when the
     * callback value is a Uri.
     */
    public Uri ringtoneUri;
    public final String tag = MainActivity.class.getSimpleName();
    /**
     * Total song count used to reverse positions into file indices: with count 10, position 0 maps
     * to index 9 and position 9 to index 0.
     */
    public int count;

    /**
     * prefs is left null here; the play button's click handler assigns it, and that handler is the
     * only caller in this class of the two download methods that read it.
     */
    public RecycleAdapter(Context context, List<table> songs, int category, int count) {
        this.context = context;
        this.songs = songs;
        this.category = category;
        this.count = count;
    }

    /**
     * Below-Q path for the play button; ringtoneFile, filePath, fileName and prefs must already be
     * set. An existing file is played at once. A missing file is downloaded if storage permission
     * is held; otherwise permission is requested and nothing is downloaded.
     */
    public final void playOrDownload(SongViewHolder holder){
        if (!ringtoneFile.exists()) {
            if (EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // With no stored base, the default prefix is used; fileName "song29.mp3" gives
                // ".../ringtones/song29.mp3".
                downloadUrl = prefs.getString("downloadUrl", "https://media.example/ringtones/") + fileName;
                // The task writes straight to filePath; FileDownloader.setup has already run in
                // the click handler.
                FileDownloader.getImpl().create(downloadUrl)
                        .setPath(filePath)
                        .setListener(new FileDownloadListener() {
                            // Pending, progress, retry, paused, started, blockComplete and warn
                            // are left empty, so the dialog shows no byte counts and stays up
                            // until completed or error.
                            @Override
                            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            public void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            }

                            @Override
                            public void error(BaseDownloadTask task, Throwable e) {
                                // The dialog is created in connected(), which a failure may precede.
                                if (progressDialog != null) progressDialog.dismiss();
                                Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void completed(BaseDownloadTask task) {
                                // Dismisses the dialog that connected() created for this download.
                                progressDialog.dismiss();
                                // Shows the filled play icon for 500 ms, then returns to the
                                // outline icon that marks a downloaded song.
                                holder.actionButton.setImageResource(R.drawable.play_circle);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.actionButton.setImageResource(R.drawable.play_circle_outline);
                                    }
                                }, 500);
                                // Set before playback starts, matching the branch where the file
                                // already existed.
                                downloaded = true;

                                // Another row's click may have changed filePath meanwhile.
                                filePath = task.getPath();
                                // Runs only after the path is reset from the task, so playback
                                // uses the file this task wrote.
                                playFile();
                            }

                            @Override
                            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            public void started(final BaseDownloadTask task) {
                            }

                            @Override
                            public void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {
                                // The dialog is built on connection rather than at start, so a
                                // request that fails before connecting shows only the failure
                                // toast.
                                Toast.makeText(context, R.string.startDownload, Toast.LENGTH_SHORT).show();
                                progressBuilder = new AlertDialog.Builder(context);
                                progressBuilder.setView(R.layout.progress);
                                progressDialog = progressBuilder.create();
                                progressDialog.show();
                            }

                            @Override
                            public void blockComplete(BaseDownloadTask task) {
                            }

                            @Override
                            public void warn(BaseDownloadTask task) {
                            }
                        }).start();
            } else {
                // Request code 300 comes back to the empty callbacks below, so this click ends
                // here.
                EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.write_file),
                        300, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // File already on disk: same icon flash and playback as after a download, with no
            // network access.
            holder.actionButton.setImageResource(R.drawable.play_circle);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.actionButton.setImageResource(R.drawable.play_circle_outline);
                }
            }, 500);
            downloaded = true;
            playFile();
        }
    }

    /**
     * Q and above: downloads the row's file into the shared Ringtones directory and records file
     * name to content URI in UserBeanDao, so later binds and clicks can find it by name. Only
     * state 1 (success) records and plays the file. Other states close the progress dialog and
     * tell the user that the download failed.
     */
    public final void downloadToRingtones(SongViewHolder holder){
        // 如果有读写权限，开始下载
        if (EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 以下是正式下载部分
            downloadUrl = prefs.getString("downloadUrl", "https://media.example/ringtones/") + fileName;
            // fileName is shared, and another row's click may change it before this download ends.
            final String downloadName = fileName;
            // Unlike playOrDownload, the dialog appears before the request is sent and stays up
            // until the callback reports any state.
            progressBuilder = new AlertDialog.Builder(context);
            progressBuilder.setView(R.layout.progress);
            progressDialog = progressBuilder.create();
            progressDialog.show();
            // Downloader saves into the public Ringtones directory; on success the callback value
            // is expected to carry the new content URI.
            Downloader.getInstance().download(downloadUrl, context, Environment.DIRECTORY_RINGTONES, new DownloadCallback() {
                @Override
                public void onDownload(int state, Object value, int percent, long length, long totalLength) {
                    // state 1: download succeeded
                    if(state == 1){
                        Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        if(value instanceof Uri){
                            ringtoneUri = (Uri) value;

                            // 存储到数据库
                            userDao = new UserBeanDao(context);
                            // createIfNotExists does not overwrite an existing row, so the click
                            // handler deletes a stale entry before calling this method.
                            userDao.createIfNotExists( new User(downloadName, ringtoneUri.toString()));
                        }
                        holder.actionButton.setImageResource(R.drawable.play_circle);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.actionButton.setImageResource(R.drawable.play_circle_outline);
                            }
                        }, 500);
                        downloaded = true;

                        // Plays the content URI string rather than a file path, because on Q the
                        // file lives in shared storage.
                        Intent intent = new Intent(context, PlayService.class);
                        intent.putExtra("myPath", ringtoneUri.toString());
                        context.startService(intent);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Same permission request as below Q; the download has to be started again by another
            // tap.
            EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.write_file),
                    300, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Plays the file at filePath, so filePath must first be set to the file to play.
     */
    public final void playFile(){
        // PlayService gets a plain path here; the Q branches pass a content URI string under the
        // same extra.
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra("myPath", filePath);
        context.startService(intent);
    }

    /**
     * Registers a local file with MediaStore and makes it the system default for type, a
     * RingtoneManager constant. Alarm and ringtone types also set the matching IS_ flag;
     * notification and other types add no flag. Returns false only when the Q copy throws, in
     * which case the default is left unchanged.
     */
    public final boolean insertMediaAndSetDefault(File file, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        switch (type) {
            case RingtoneManager.TYPE_NOTIFICATION:
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
            case RingtoneManager.TYPE_ALL:
                break;
            default:
                break;
        }
        // From Q a row cannot point at a raw path, so a new row is inserted and the file's bytes
        // are copied into the stream it opens.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // The whole file is read into one array of its size, so the cast assumes it is
                // under Integer.MAX_VALUE bytes.
                int length = (int) file.length();
                byte[] buffer = new byte[length];
                try {
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    in.read(buffer, 0, length);
                    in.close();
                    out.write(buffer);
                    out.close();
                    out.flush();
                } catch (IOException e) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // Reached only after the copy succeeded, so a failed copy never becomes the default
            // sound.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            return true;
        }
        // Below Q the row points at the file through the DATA column, and no bytes are copied.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Removes rows already registered for this path, so setting the same file again does not
        // stack duplicates.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
        context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        return true;
    }

    /**
     * Sets the text, chooses a download or play icon by whether the file is present, and installs
     * three click listeners. Listeners read the holder's position again when clicked, so a row
     * that has moved since binding uses its current index.
     */
    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        // Uses the holder's current absolute position rather than the position argument.
        table song = songs.get(holder.getAbsoluteAdapterPosition());
        holder.titleView.setText(song.getName());
        holder.timeView.setText(song.getTime());

        String itemFileName;
        // With count 20, category 3 and position 5, the index is 14 and the name is "song314.mp3".
        int songIndex = count - holder.getAbsoluteAdapterPosition() - 1;
        itemFileName = "song" + this.category + songIndex + ".mp3";

        // A stored entry is not enough: the URI is checked too, since the entry can outlive the
        // media it names.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            userDao = new UserBeanDao(context);
            User user = userDao.getUserByName(itemFileName);
            if(user != null){
                Uri uri = Uri.parse(user.getUriName());
                if(UriExistenceChecker.INSTANCE.exists(uri, context)){
                    holder.actionButton.setImageResource(R.drawable.play_circle_outline);
                } else {
                    holder.actionButton.setImageResource(R.drawable.download_outline);
                }
            } else {
                holder.actionButton.setImageResource(R.drawable.download_outline);
            }
        }else{
            // Below Q, presence of the file in the app's Music directory alone decides the icon.
            File musicDir = this.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            String filePath = musicDir.getAbsolutePath() + File.separator + itemFileName;
            File outFile = new File (filePath);
            if(outFile.exists()){
                holder.actionButton.setImageResource(R.drawable.play_circle_outline);
            } else {
                holder.actionButton.setImageResource(R.drawable.download_outline);
            }
        }

        // Gives the row body a listener with no action, so taps on it do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's handler is told of every play tap before any download or
                // playback.
                MainActivity.actionHandler.onPlayClick(context);
                // 初始化下载部分
                FileDownloader.setup(context);
                // 获取设置变量
                prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
                switch_autoplay = prefs.getBoolean("switch_autoplay", true);

                // Q path: play from the stored URI when it still resolves, otherwise download
                // again.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    int songIndex = count - holder.getAbsoluteAdapterPosition() - 1;
                    fileName = "song" + category + songIndex + ".mp3";

                    userDao = new UserBeanDao(context);
                    User user = userDao.getUserByName(fileName);

                    if(user != null){
                        String uriName = user.getUriName();
                        Uri uri = Uri.parse(uriName);

                        if(UriExistenceChecker.INSTANCE.exists(uri, context)){
                            holder.actionButton.setImageResource(R.drawable.play_circle);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.actionButton.setImageResource(R.drawable.play_circle_outline);
                                }
                            }, 500);
                            downloaded = true;

                            Intent intent = new Intent(context, PlayService.class);
                            intent.putExtra("myPath", uriName);
                            context.startService(intent);
                        } else {
                            // Drops the stale entry so that the re-download can record the new URI
                            // under the same name.
                            userDao.deleteByName(fileName);
                            downloadToRingtones(holder);
                        }
                    } else {
                        downloadToRingtones(holder);
                    }
                } else {
                    // Below-Q path: build the shared path fields, then let playOrDownload play or
                    // fetch the file.
                    int songIndex = count - holder.getAbsoluteAdapterPosition() - 1;
                    fileName = "song" + category + songIndex + ".mp3";

                    File musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    // getExternalFilesDir normally creates the directory; this check covers a
                    // missing one.
                    if (!musicDir.exists()) {
                    /*
                     * If the directory does not already exist, mkdir() will
                     * create it
                     */
                        musicDir.mkdir();
                    }
                    // prepare for the download of media
                    RecycleAdapter.this.musicDir = musicDir.getAbsolutePath();
                    // These three shared fields must be set before playOrDownload, which reads
                    // ringtoneFile and filePath.
                    filePath = RecycleAdapter.this.musicDir + File.separator + fileName;
                    fileUri = Uri.parse(filePath);
                    ringtoneFile = new File(filePath);
                    playOrDownload(holder);
                }
            }
        });

        // Makes the song the default ringtone if it has been downloaded. Without WRITE_SETTINGS
        // access it opens the system settings screen with request code 1000 and returns without
        // setting anything, so the user taps again after granting.
        holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int songIndex = count - holder.getAbsoluteAdapterPosition() - 1;
                fileName = "song" + category + songIndex + ".mp3";

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    userDao = new UserBeanDao(context);
                    User user = userDao.getUserByName(fileName);

                    if(user != null){
                        String uriName = user.getUriName();
                        Uri uri = Uri.parse(uriName);

                        if(UriExistenceChecker.INSTANCE.exists(uri, context)){
                            if(!Settings.System.canWrite(context)){
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + context.getPackageName()));
                                ((Activity) context).startActivityForResult(intent, 1000);
                            }else{
                                // On Q the existing content URI is set directly, with no new
                                // MediaStore row.
                                setSystemSoundUri(uri, RingtoneManager.TYPE_RINGTONE);
                                Toast.makeText(context, context.getString(R.string.ringtoneSet), Toast.LENGTH_SHORT).show();
                                MainActivity.actionHandler.onSoundSet(context);
                            }
                        } else {
                            // Stored entry points at media that no longer exists.
                            Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // No entry was ever recorded under this name.
                        Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Rebuilds the same shared path fields as the play button, for the file this
                    // row maps to.
                    File musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    if (!musicDir.exists()) {
                    /*
                     * If the directory does not already exist, mkdir() will
                     * create it
                     */
                        musicDir.mkdir();
                    }
                    RecycleAdapter.this.musicDir = musicDir.getAbsolutePath();
                    filePath = RecycleAdapter.this.musicDir + File.separator + fileName;
                    fileUri = Uri.parse(filePath);
                    ringtoneFile = new File(filePath);

                    // WRITE_SETTINGS needs a user grant only from Android M; earlier versions skip
                    // the check.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(!Settings.System.canWrite(context)){
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            ((Activity) context).startActivityForResult(intent, 1000);
                        }else{
                            if(ringtoneFile.exists()){
                                // Adds a MediaStore row for the file and makes it the default
                                // ringtone.
                                insertMediaAndSetDefault(ringtoneFile, RingtoneManager.TYPE_RINGTONE);
                                Toast.makeText(context, context.getString(R.string.ringtoneSet), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                            }
                            MainActivity.actionHandler.onSoundSet(context);
                        }
                    }else{
                        // Pre-M branch: same steps with no settings check.
                        if(ringtoneFile.exists()){
                            insertMediaAndSetDefault(ringtoneFile, RingtoneManager.TYPE_RINGTONE);
                            Toast.makeText(context, context.getString(R.string.ringtoneSet), Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                        }
                        MainActivity.actionHandler.onSoundSet(context);
                    }
                }
            }
        });

        // Same flow as the ringtone button, with TYPE_ALARM and the alarm toast.
        holder.alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int songIndex = count - holder.getAbsoluteAdapterPosition() - 1;
                fileName = "song" + category + songIndex + ".mp3";

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    userDao = new UserBeanDao(context);
                    User user = userDao.getUserByName(fileName);

                    if(user != null){
                        Uri uri = Uri.parse(user.getUriName());

                        if(UriExistenceChecker.INSTANCE.exists(uri, context)){
                            if(!Settings.System.canWrite(context)){
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + context.getPackageName()));
                                ((Activity) context).startActivityForResult(intent, 1000);
                            }else{
                                // Sets the default alarm to the stored URI without copying the
                                // file.
                                setSystemSoundUri(uri, RingtoneManager.TYPE_ALARM);
                                Toast.makeText(context, context.getString(R.string.alarmSet), Toast.LENGTH_SHORT).show();
                                MainActivity.actionHandler.onSoundSet(context);
                            }
                        } else {
                            Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                    }
                } else {
                    File musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    if (!musicDir.exists()) {
                    /*
                     * If the directory does not already exist, mkdir() will
                     * create it
                     */
                        musicDir.mkdir();
                    }
                    RecycleAdapter.this.musicDir = musicDir.getAbsolutePath();
                    filePath = RecycleAdapter.this.musicDir + File.separator + fileName;
                    fileUri = Uri.parse(filePath);
                    ringtoneFile = new File(filePath);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // Same WRITE_SETTINGS gate as the ringtone button.
                        if(!Settings.System.canWrite(context)){
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            ((Activity) context).startActivityForResult(intent, 1000);
                        }else{
                            if(ringtoneFile.exists()){
                                // Registers the file with IS_ALARM set and makes it the default
                                // alarm.
                                insertMediaAndSetDefault(ringtoneFile, RingtoneManager.TYPE_ALARM);
                                Toast.makeText(context, context.getString(R.string.alarmSet), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                            }
                            MainActivity.actionHandler.onSoundSet(context);
                        }
                    }else{
                        // Pre-M alarm branch, with no settings check.
                        if(ringtoneFile.exists()){
                            insertMediaAndSetDefault(ringtoneFile, RingtoneManager.TYPE_ALARM);
                            Toast.makeText(context, context.getString(R.string.alarmSet), Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(context, R.string.downloadFirst,Toast.LENGTH_LONG).show();
                        }
                        MainActivity.actionHandler.onSoundSet(context);
                    }
                }
            }
        });
    }

    /**
     * Row count comes from the list; file indices are derived from count instead.
     */
    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Grants with request code 300 arrive here, but no download is restarted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Looks up each row's views once from the useritem layout, so binding does no view lookups.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder{
        public ImageView actionButton;
        public TextView titleView;
        public TextView timeView;
        public ImageView ringtoneButton;
        public ImageView alarmButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textTop);
            timeView = itemView.findViewById(R.id.textBottom);
            actionButton = itemView.findViewById(R.id.play);
            ringtoneButton = itemView.findViewById(R.id.ringtone);
            alarmButton = itemView.findViewById(R.id.alarm);
        }
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.useritem, parent, false);
        return new SongViewHolder(v);
    }

    /**
     * Sets the default sound of the given RingtoneManager type to uri; callers check
     * Settings.System.canWrite first. It always returns true.
     */
    public final boolean setSystemSoundUri(Uri uri, int type) {
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        return true;
    }
}
