/*
 * Asks a status server about this app and reacts to the answer before letting the host continue.
 * getStatusApp hands the app id to DownloadManager, which fetches and parses the status off the
 * main thread and then calls statusDownloaded with the result. statusDownloaded checks four cases
 * in order: locked, maintenance, a newer version offered as a direct APK download, and a newer
 * version required from the store. The first case that holds shows a non-cancelable dialog and
 * stops there, and the registered listener is told only when none holds.
 */
package com.dalrirex.checkstatusapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.dalrirex.checkstatusapp.Util.Consts;
import com.dalrirex.checkstatusapp.Util.Utils;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;

import java.io.File;

public class CheckStatusApp {

    private final String TAG = CheckStatusApp.class.getName();

    /**
     * Static, so the value set by the most recently constructed instance is shared by all
     * instances.
     */
    private static String idApp;
    private static String URL_DOWNLOAD_APP;

    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private DownloadManager downloadManager;
    private int versionCode;

    private OnStatusDownloadedListener mListener;
    private StatusApp mStatusApp;

    /**
     * The id is sent to the status server, and versionCode is the installed version that server
     * versions are compared against. The store URL is built from the package name of the given
     * context.
     */
    public CheckStatusApp(Context context, Activity activity, FragmentManager fragmentManager , String idApp, int versionCode) {
        this.context = context;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.idApp = idApp;
        this.downloadManager = new DownloadManager(this.context);
        URL_DOWNLOAD_APP = "https://play.google.com/store/apps/details?id=" + this.context.getPackageName();
        this.versionCode = versionCode;
    }

    /**
     * Writes a static flag in Consts, so it changes logging for every instance, not just this one.
     */
    public void setDebugMode(boolean isDebug){
        Consts.SHOW_LOGS_CHECKSTATUS = isDebug;
    }

    /**
     * Does nothing when the id is null; otherwise the answer arrives later through
     * statusDownloaded on the main thread.
     */
    public void getStatusApp(){
        if(downloadManager != null && idApp != null){
            downloadManager.checkStatusApp(idApp,this);
        }
    }

    public void setOnStatusDownloadedListener(OnStatusDownloadedListener listener){
        mListener = listener;
    }

    /**
     * Called by DownloadManager when the status request completes. statusApp is null when the
     * request or parsing failed; the checks are then skipped and the listener receives null. Each
     * blocking case returns without notifying the listener, even when its dialog is not shown
     * because the activity is already finishing.
     */
    public void statusDownloaded( final StatusApp statusApp){
        if(statusApp != null){
            mStatusApp = statusApp;
            if (isAppLocked()) {
                final ShowDialog notifyDialog = new ShowDialog(context, fragmentManager, context.getString(R.string.title_app_locked), context.getString(R.string.desc_app_locked), R.color.material_red_700);
                notifyDialog.setCancelable(false);
                notifyDialog.setHideCancel(true);
                notifyDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                    @Override
                    public void onDialogOkListener() {
                        activity.finish();
                    }
                });
                if(!activity.isFinishing()){
                    notifyDialog.showDialog();
                }
                return;
            } else if (isServersInMaintenance()) {
                final ShowDialog notifyDialog = new ShowDialog(context, fragmentManager, context.getString(R.string.title_server_maintenance), context.getString(R.string.desc_servers_maintenance), R.color.material_red_700);
                notifyDialog.setCancelable(false);
                notifyDialog.setHideCancel(true);
                notifyDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                    @Override
                    public void onDialogOkListener() {
                        activity.finish();
                    }
                });
                if(!activity.isFinishing()){
                    notifyDialog.showDialog();
                }
                return;
            } else if (isNewVersionFromServer()) {
                // This case is checked before the store case, so a newer version flagged both
                // required and download-from-server is offered as an APK. For example, installed 5
                // and server 7 with both flags takes this branch.
                final ShowDialog notifyDialog = new ShowDialog(context, fragmentManager, context.getString(R.string.title_new_version), context.getString(R.string.desc_new_version), R.color.material_red_700);
                notifyDialog.setCancelable(false);
                notifyDialog.setHideCancel(true);
                notifyDialog.setTextOk(context.getString(R.string.download));
                notifyDialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                    @Override
                    public void onDialogOkListener() {
                        // The file is named from the app label and the server version; for
                        // example, label MyApp and version 7 give MyApp-7.apk.
                        downloadAPKFile(statusApp.getUrlDownloadFile(), getApplicationName(context) + "-" + statusApp.getVersion() + ".apk");
                    }
                });
                if(!activity.isFinishing()){
                    notifyDialog.showDialog();
                }
                return;
            } else if (isNewVersionRequired()) {
                final ShowDialog notifyDialog = new ShowDialog(context, fragmentManager, context.getString(R.string.title_new_version), context.getString(R.string.desc_new_version), R.color.material_red_700);
                notifyDialog.setCancelable(false);
                notifyDialog.setHideCancel(true);
                notifyDialog.setTextOk(context.getString(R.string.download));
                notifyDialog.setOnDialogButtonOkClickListener((new OnDialogButtonOkListener() {
                    @Override
                    public void onDialogOkListener() {
                        // Opens the store details page for this package and then closes the
                        // current activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_DOWNLOAD_APP));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }));
                if(!activity.isFinishing()){
                    notifyDialog.showDialog();
                }
                return;
            }
        }
        mListener.onStatusDownloaded(statusApp);
    }

    private void install_apk(File file) {
        activity.startActivity(getInstallAppIntent(activity, file));
    }

    public Intent getInstallAppIntent(Activity context, File file) {
        if (file == null)
            return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.setData(apkUri);
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return install;
        } else {
            Uri apkUri = Uri.fromFile(file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return install;
        }
    }

    /**
     * Uses the label resource when there is one; a labelRes of 0 means the label was given as a
     * literal, which is read from nonLocalizedLabel.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * A null URL means the server gave no file, and the activity is closed instead. Otherwise the
     * progress dialog starts indeterminate and non-cancelable. DownloadManager shows it, switches
     * it to a percentage once bytes arrive, and dismisses it before the callback runs.
     */
    private void downloadAPKFile( String URL, final String nameOfFile){
        if(URL == null){
            activity.finish();
        }else {
            final ProgressDialog mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.downloading));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            downloadManager.downloadFile(URL, nameOfFile, mProgressDialog, new OnFileDownloadedListener() {
                @Override
                public void onDownloadedFile(File file) {
                    if(file != null){
                        Utils.logE(TAG, "Tamaño archivo: " + getFolderSizeLabel(file));
                        Utils.logE(TAG, "Archivo " + file.getAbsolutePath());
                        install_apk(file);
                    }else{
                        Utils.logE(TAG, "Error al descargar");
                    }
                }
            });
        }
    }

    /**
     * Integer division truncates at each step: 3,500,000 bytes is 3417 KB, which prints as 3 Mb,
     * and anything under 1024 bytes prints as 0 Kb.
     */
    public static String getFolderSizeLabel(File file) {
        long size = getFolderSize(file) / 1024;
        if (size >= 1024)
            return size / 1024 + " Mb";
        else
            return size + " Kb";
    }

    /**
     * Sums file lengths recursively through subdirectories; for a plain file the result is just
     * its length in bytes.
     */
    public static long getFolderSize(File file) {
        long size=0;
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size+=getFolderSize(child);
            }
        } else {
            size=file.length();
        }
        return size;
    }

    private boolean isServersInMaintenance() {
        return mStatusApp != null && mStatusApp.isInMaintenance();
    }

    private boolean isAppLocked() {
        return mStatusApp != null && mStatusApp.isLocked();
    }

    /**
     * Both version checks need the server version to be strictly greater than the installed one,
     * so an equal version never prompts.
     */
    private boolean isNewVersionRequired() {
        return mStatusApp != null && (mStatusApp.getVersion() > versionCode && mStatusApp.isRequired());
    }

    private boolean isNewVersionFromServer() {
        return mStatusApp != null && (mStatusApp.getVersion() > versionCode && mStatusApp.isDownloadFromServer());
    }
}
