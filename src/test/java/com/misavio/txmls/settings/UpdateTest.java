/*
 * Exercises the in-app update: on start the home screen compares the installed version code with
 * the server's latest and shows an update dialog, and confirming it starts DownloadService. The
 * service downloads the archive, shows an ongoing progress notification, checks the archive's
 * signing certificate against the installed package's, and either hands it to the installer
 * through a content URI or deletes it and reports failure. The helpers set what the package
 * manager reports for the installed app and for the downloaded file, run the recorded service by
 * hand, and read the notification and the installer intent. Each test sets the package data before
 * any download begins.
 */
package com.misavio.txmls.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.FrameLayout;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.constant.ConstValue;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.fragment.dailog.CustomDialog;
import com.misavio.txmls.ui.service.update.DownloadService;
import com.misavio.txmls.util.SettingUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** J2: the update check on start, the update dialog, the download with its notification and the archive check. */
public class UpdateTest extends AppTestCase {

    /**
     * The archive the stub server serves, relative to the working directory; the tests compare the
     * download against it byte for byte.
     */
    private static final String SERVED_APK = "stubs/server/data/files/txmls.apk";
    /**
     * Where the service saves the archive; the fake archive info is registered under this exact
     * path.
     */
    private static final String DOWNLOADED = ConstValue.COMMON_CACHE_PATH + "/download/txmls.apk";

    /** A device's external storage stays put; Robolectric moves it per test, while COMMON_CACHE_PATH keeps the first one. */
    @Before
    public void keepExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstValue.COMMON_CACHE_PATH).getParentFile().toPath());
    }

    private static PackageManager pm() {
        return AppContext.getInstance().getPackageManager();
    }

    private static PackageInfo installed() {
        // This is the package manager's live record for the app, so versionCode and signatures set
        // on it are what the app reads.
        return shadowOf(pm()).getInternalMutablePackageInfo(AppContext.getInstance().getPackageName());
    }

    /**
     * What a device's package manager reads from the downloaded archive: its manifest (parsed for real
     * from the served file) and the certificate that signed it. Robolectric's parser collects no
     * certificates, so they are given here.
     */
    private static void archiveSignedByServerKey() {
        // The manifest part is parsed for real from the served file with no extra flags; only the
        // signatures are replaced.
        PackageInfo archive = pm().getPackageArchiveInfo(new File(SERVED_APK).getAbsolutePath(), 0);
        archive.signatures = new Signature[]{new Signature(MlsServer.apkSigningCertificate())};
        // Registered under the download path, so when the service asks about its own downloaded
        // file it receives this info.
        shadowOf(pm()).setPackageArchiveInfo(DOWNLOADED, archive);
    }

    private static CustomDialog dialog(HomeActivity home) {
        return (CustomDialog) home.getSupportFragmentManager().findFragmentByTag("custom_dialog");
    }

    private static ShadowNotificationManager notes() {
        return shadowOf((NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String noteTitle() {
        // The progress and failure messages share notification id 0; the title is read by
        // inflating the notification's remote views into a throwaway parent.
        Notification n = notes().getNotification(0);
        View v = n.contentView.apply(AppContext.getInstance(), new FrameLayout(AppContext.getInstance()));
        return text(v, R.id.notificationTitle);
    }

    /** Runs the service the app started, as the system would. */
    private static DownloadService runStartedService() {
        // Robolectric only records started services; here the next recorded intent is popped, and
        // the service is created and given one start command with flags 0 and start id 1.
        Intent intent = shadowOf(AppContext.getInstance()).getNextStartedService();
        assertNotNull("no service was started", intent);
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private static Intent installer(DownloadService service) {
        // Pops the service's recorded starts and returns the first ACTION_VIEW intent, or null
        // when none is left; intents popped along the way are lost.
        for (Intent i; (i = shadowOf(service).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // One version below the server's latest makes an update available; the matching
        // certificate lets the download pass the signature check.
        installed().versionCode = MlsServer.latestVersion() - 1;
        installed().signatures = new Signature[]{new Signature(MlsServer.apkSigningCertificate())};
        archiveSignedByServerKey();

        HomeActivity home = start(HomeActivity.class, null);
        waitFor("the update dialog", () -> dialog(home) != null);
        View v = dialog(home).getView();
        assertEquals("发现新版本", text(v, R.id.dialog_title));
        assertEquals("1. 优化赛事列表加载\n2. 修复已知问题", text(v, R.id.dialog_content));
        assertEquals("以后再说", text(v, R.id.dialog_leftbtn));
        click(v, R.id.dialog_rightbtn);
        // The right button starts the download, and for an optional update the dialog closes.
        assertNull("an optional update's dialog closes", dialog(home));

        DownloadService service = runStartedService();
        // The title reads either starting or in progress, depending on how far the download has
        // got.
        assertTrue(noteTitle(), noteTitle().matches("中国马拉松 (开始|正在)下载.*"));
        // The progress notification is ongoing, so it cannot be swiped away while the download
        // runs.
        assertTrue((notes().getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent[] install = new Intent[1];
        // installer() consumes the intent, so the lambda keeps the found one in the array for the
        // checks below.
        waitFor("the installer", () -> (install[0] = installer(service)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The archive is handed over through the app's content provider, not as a file path.
        assertEquals("com.misavio.txmls.provider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/download/txmls.apk"));
        // Once the installer has been started the progress notification is removed.
        assertNull("the progress notification is gone", notes().getNotification(0));

        File apk = new File(DOWNLOADED);
        assertArrayEquals(Files.readAllBytes(new File(SERVED_APK).toPath()), Files.readAllBytes(apk.toPath()));
        // Opening with verification on; JarEntry certificates become available only after the
        // entry's data has been read to the end, hence readAllBytes first.
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                in.readAllBytes();
            }
            assertArrayEquals("the archive is really signed by the certificate given above",
                    MlsServer.apkSigningCertificate(), manifest.getCertificates()[0].getEncoded());
        }
    }

    @Test
    public void anArchiveSentWithoutItsLengthLeavesNoProgressAfterTheHandOver() throws Exception {
        installed().signatures = new Signature[]{new Signature(MlsServer.apkSigningCertificate())};
        archiveSignedByServerKey();
        // Port 0 lets the system pick a free local port, read back below for the URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            // A length of 0 makes this server send the body chunked, with no Content-Length, so
            // the service cannot know the total size while it downloads.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(Files.readAllBytes(new File(SERVED_APK).toPath()));
            ex.close();
        });
        chunked.start();
        try {
            DownloadService.startDownload(AppContext.getInstance(), "http://127.0.0.1:" + chunked.getAddress().getPort() + "/txmls.apk", "");
            DownloadService service = runStartedService();
            waitFor("the installer", () -> installer(service) != null);
            // Any progress update still pending would re-post the notification within this pause;
            // the assertion checks that none does.
            Thread.sleep(500);
            assertNull("the progress notification stays gone", notes().getNotification(0));
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void noNewerVersionShowsNothingForeignArchiveIsRefusedForcedUpdateHasNoWayOut() {
        // The installed package keeps its default version here, so the start-up check finds
        // nothing newer, which is asserted further down.
        HomeActivity home = start(HomeActivity.class, null);

        // Installed signatures that differ from the server certificate make the downloaded archive
        // fail the check.
        installed().signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        archiveSignedByServerKey();
        String url = UrlConst.getWebUrl("newsapp/upload/txmls.apk");
        DownloadService.startDownload(AppContext.getInstance(), url, "");
        DownloadService service = runStartedService();
        // On a certificate mismatch the notification switches to the failure title, no installer
        // is started, and the file is deleted.
        waitFor("the failure", () -> "中国马拉松 下载失败".equals(noteTitle()));
        assertNull(installer(service));
        assertFalse("a foreign archive is deleted", new File(DOWNLOADED).exists());

        // Checked after the download, which leaves the start-up version check time to finish.
        assertNull("the app is up to date: no dialog", dialog(home));

        // Called directly with 1 as its fourth argument; the checks below show the form it
        // produces: an exit button and a dialog that cannot be cancelled.
        SettingUtil.showNeedUpdateDialog(home, url, 1, "必须更新", home.getSupportFragmentManager());
        // Commits the dialog's transaction so the lookup by tag finds it.
        home.getSupportFragmentManager().executePendingTransactions();
        View v = dialog(home).getView();
        assertEquals("退出应用", text(v, R.id.dialog_leftbtn));
        assertFalse(dialog(home).isCancelable());
        click(v, R.id.dialog_rightbtn);
        // Confirming still starts the download, but the dialog stays up, so the exit button
        // remains the only other way out.
        assertNotNull(shadowOf(AppContext.getInstance()).getNextStartedService());
        assertTrue("a forced update's dialog stays", dialog(home).getDialog().isShowing());
        click(v, R.id.dialog_leftbtn);
        assertTrue("退出应用 closes the app", home.isFinishing());
    }
}
