/*
 * Checks the app's local storage helpers against Robolectric's file system and SQLite: the SdLocal
 * folder layout and its cleanup, two separate key-value stores for user and app settings, the
 * category table in audio.db, and URL image loading through HeadIconLoadUtil and Glide. Shown is
 * an ImageView that records each image set on it, so tests can assert the placeholder-then-image
 * order rather than only the final state. Image URLs point at the test backend from
 * AppTestSupport; one test stops it and brings up a fresh one afterwards.
 */
package com.sg.ralrotra.projectpai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sg.ralrotra.projectpai.content.app.config.AppConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.config.UserConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.BitmapLoadUtil;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.HeadIconLoadUtil;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.SdLocal;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Utils_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.fun.setting.activity.SettingModifyActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanCategory;
import com.sg.ralrotra.projectpai.content.zhihui.app.tools.GlideLoadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * The placeholder resource; Shown records it as "placeholder" and any other resource as "res".
     */
    private static final int DEF = R.drawable.app_ic_default_avatar;
    private Context app;

    /** Records what is set on it, in order. */
    private static class Shown extends ImageView {
        /**
         * Each entry is "placeholder", "res", "null" or the simple class name of a drawable that
         * was set.
         */
        final List<String> sets = new ArrayList<>();

        Shown(Context context) {
            super(context);
        }

        @Override
        public void setImageResource(int resId) {
            sets.add(resId == DEF ? "placeholder" : "res");
            super.setImageResource(resId);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            // The ImageView constructor runs before sets is assigned, so a setImageDrawable call
            // made during it sees null and goes unrecorded.
            if (sets != null) {
                sets.add(drawable == null ? "null" : drawable.getClass().getSimpleName());
            }
            super.setImageDrawable(drawable);
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.backend();
        app = AppTestSupport.app();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishAll();
    }

    @Test
    public void sdLocalFoldersAsWritten() throws Exception {
        // Both static path fields are emptied before the getters run; with them empty the getters
        // return the paths asserted below.
        SdLocal.SHOUGANG_PATH_SD = "";
        SdLocal.SHOUGANG_PATH = "";
        // External paths sit under the external files dir and internal ones under the files dir,
        // for example getUserPath(app, "u1") gives root + "/Temp/u1.jpg".
        String root = app.getExternalFilesDir(null).getAbsolutePath() + "/shougang/pai";
        String inner = app.getFilesDir().getAbsolutePath() + "/shougang/pai";
        assertEquals(root, SdLocal.getShouGangRootPathSD(app));
        assertEquals(root + "/Temp/u1.jpg", SdLocal.getUserPath(app, "u1"));
        assertEquals(root + "/Download/apk_new_version", SdLocal.getDownloadApkPath2(app, "apk_new_version"));
        assertEquals(root + "/Media/-1/Image/a.jpg", SdLocal.getChatImagePath(app, "a"));
        assertEquals(root + "/CacheData/shuhou/s.zip", SdLocal.getShuHouTianTianZhiPath(app, "s"));
        assertEquals(inner + "/u1/CacheImage/c.jpg", SdLocal.getCacheImagePath(app, "u1", "c"));
        assertEquals(inner + "/CacheImage/c.jpg", SdLocal.getCacheImagePath(app, "c"));
        // The getters above create their folders as they build the paths, which this loop checks.
        for (String folder : new String[]{"Temp", "Download", "Media/-1/Image", "CacheData/shuhou"}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
        assertTrue(new File(inner, "u1/CacheImage").isDirectory());
        SdLocal.createHideFilePath(app);
        assertTrue(new File(root, ".nomedia").isFile());

        assertTrue(new File(SdLocal.getTempFilePath(app, "t")).createNewFile());
        // cleanAllFile empties root, including the .nomedia file and every folder, but keeps root
        // itself.
        Utils_Pai.cleanAllFile(app);
        assertTrue(new File(root).isDirectory());
        assertEquals(0, new File(root).list().length);
    }

    @Test
    public void userAndAppSettingsAreSeparateStores() {
        UserConfig_Plugin.setConfig(app, "s", "user");
        UserConfig_Plugin.setConfig(app, "i", 7);
        UserConfig_Plugin.setConfig(app, "b", true);
        UserConfig_Plugin.setConfig(app, "l", 9L);
        // An ArrayList is not a type the store keeps, so reading "x" later yields the default
        // "none".
        UserConfig_Plugin.setConfig(app, "x", new ArrayList<String>());
        UserConfig_Plugin.setConfig(app, "appLoginInfo", "{\"_id\":\"u1\"}");
        // Writing "s" to the app store leaves the user store's "s" unchanged.
        AppConfig_Plugin.setConfig(app, "s", "app");
        assertEquals("user", UserConfig_Plugin.getConfigString(app, "s", ""));
        assertEquals("app", AppConfig_Plugin.getConfigString(app, "s", ""));
        assertEquals(7, UserConfig_Plugin.getConfigInt(app, "i", 0));
        assertTrue(UserConfig_Plugin.getConfigBoolean(app, "b", false));
        assertEquals(9L, UserConfig_Plugin.getConfigLong(app, "l", 0));
        assertEquals("none", UserConfig_Plugin.getConfigString(app, "x", "none"));
        assertFalse(AppConfig_Plugin.getConfigBoolean(app, "b", false));

        UserConfig_Plugin.clearLoginConfig(app);
        // After clearLoginConfig appLoginInfo reads as an empty string rather than the default,
        // while other user keys survive.
        assertEquals("", UserConfig_Plugin.getConfigString(app, "appLoginInfo", "none"));
        assertEquals("user", UserConfig_Plugin.getConfigString(app, "s", ""));
        // clearConfig resets every user key to its default but leaves the app store untouched.
        UserConfig_Plugin.clearConfig(app);
        assertEquals("none", UserConfig_Plugin.getConfigString(app, "s", "none"));
        assertEquals(0, UserConfig_Plugin.getConfigInt(app, "i", 0));
        assertEquals("app", AppConfig_Plugin.getConfigString(app, "s", ""));
    }

    private static List<String> names(List<BeanCategory> list) {
        List<String> names = new ArrayList<>();
        for (BeanCategory c : list) {
            // One string per row as Name/CategoryId/SortIndex/AddState/IfMove, e.g.
            // "推荐/0/0/10/21".
            names.add(c.Name + "/" + c.CategoryId + "/" + c.SortIndex + "/" + c.AddState + "/" + c.IfMove);
        }
        return names;
    }

    @Test
    public void categoriesInsertGetAndDeleteInAudioDb() {
        // Both types are deleted first so the insert starts from no rows; getCategorys then
        // returns null, not an empty list.
        BeanCategory.deleteCategorys("-1", BeanCategory.TYPE_ADD);
        BeanCategory.deleteCategorys("-1", BeanCategory.TYPE_DELETE);
        assertNull(BeanCategory.getCategorys("-1", BeanCategory.TYPE_ADD));
        BeanCategory.insertTestCategorys(app);
        assertTrue(new File(SdLocal.getDatabasePath(app, "audio.db")).isFile());
        // SortIndex follows list order within each type, and rows pair AddState 10 with IfMove 21
        // or 11 with 20.
        assertEquals(Arrays.asList("推荐/0/0/10/21", "热门/1/1/10/21", "情感/3/3/10/21", "事业/4/4/10/21",
                "健康/5/5/11/20", "更多/1000/6/11/20"), names(BeanCategory.getCategorys("-1", BeanCategory.TYPE_ADD)));
        assertEquals(Arrays.asList("行业/200/0/10/21", "教育/201/1/11/20", "金融/202/2/11/20", "科技/203/3/11/20",
                "医疗/204/4/11/20"), names(BeanCategory.getCategorys("-1", BeanCategory.TYPE_DELETE)));
        // The test rows belong to "-1", so another user id finds none.
        assertNull(BeanCategory.getCategorys("u1", BeanCategory.TYPE_ADD));

        // Deleting one type leaves the other type's five rows in place.
        assertTrue(BeanCategory.deleteCategorys("-1", BeanCategory.TYPE_ADD));
        assertNull(BeanCategory.getCategorys("-1", BeanCategory.TYPE_ADD));
        assertEquals(5, BeanCategory.getCategorys("-1", BeanCategory.TYPE_DELETE).size());
    }

    @Test
    public void urlImagesShowPlaceholderThenImageAndCachesClear() {
        Activity screen = AppTestSupport.start(SettingModifyActivity.class, new Intent());
        // A nanoTime query makes the URL new each run, so the first display cannot hit an earlier
        // cache entry.
        String url = AppTestSupport.backend().baseUrl() + "img/u1.png?v=" + System.nanoTime();
        Shown head = new Shown(screen);
        HeadIconLoadUtil.displayImage(DEF, url, head);
        // The placeholder is set at once, before the download finishes.
        assertEquals(Arrays.asList("placeholder"), head.sets);
        AppTestSupport.waitFor(() -> head.sets.size() == 2);
        assertEquals("BitmapDrawable", head.sets.get(1));
        Shown again = new Shown(screen);
        HeadIconLoadUtil.displayImage(DEF, url, again);
        // A second view with the same URL gets the bitmap straight from the memory cache, with no
        // placeholder first.
        assertEquals(Arrays.asList("BitmapDrawable"), again.sets);
        Shown empty = new Shown(screen);
        // An empty URL sets only the placeholder and starts no load.
        HeadIconLoadUtil.displayImage(DEF, "", empty);
        assertEquals(Arrays.asList("placeholder"), empty.sets);

        BitmapLoadUtil.clearAllCache();
        AppTestSupport.backend().stop();
        try {
            Shown cleared = new Shown(screen);
            HeadIconLoadUtil.displayImage(DEF, url, cleared);
            AppTestSupport.waitFor(() -> cleared.sets.size() == 2);
            // With the cache cleared and the server stopped the load fails, so the placeholder is
            // set once before and once after.
            assertEquals(Arrays.asList("placeholder", "placeholder"), cleared.sets);
        } finally {
            // Runs in finally so later steps and tests have a server even if an assertion fails.
            AppTestSupport.freshBackend();
        }

        Shown glide = new Shown(screen);
        // Glide waits for a view's size before loading, so the view is attached at 60 by 60.
        screen.addContentView(glide, new ViewGroup.LayoutParams(60, 60));
        GlideLoadUtils.getInstance().glideLoad(screen, url, glide, DEF);
        AppTestSupport.waitFor(() -> glide.sets.size() > 1);
        // Glide sets the placeholder as a drawable, so the first entry is that drawable's class
        // name, not "placeholder".
        assertEquals(screen.getDrawable(DEF).getClass().getSimpleName(), glide.sets.get(0));
        // The loaded image arrives in a crossfade TransitionDrawable whose second layer is Glide's
        // own drawable.
        Drawable loaded = ((TransitionDrawable) glide.getDrawable()).getDrawable(1);
        assertTrue(loaded.getClass().getName().startsWith("com.bumptech.glide."));
        Shown missing = new Shown(screen);
        screen.addContentView(missing, new ViewGroup.LayoutParams(60, 60));
        GlideLoadUtils.getInstance().glideLoad(screen, AppTestSupport.backend().baseUrl() + "img/nothing-here.png", missing, DEF);
        AppTestSupport.waitFor(() -> missing.sets.size() > 1);
        assertEquals("404: the default image again", Arrays.asList(glide.sets.get(0), glide.sets.get(0)), missing.sets);
        Shown glideEmpty = new Shown(screen);
        GlideLoadUtils.getInstance().glideLoad(screen, null, glideEmpty, DEF);
        // A null URL sets the placeholder through setImageResource and starts no load.
        assertEquals(Arrays.asList("placeholder"), glideEmpty.sets);
        screen.finish();
        Shown late = new Shown(screen);
        GlideLoadUtils.getInstance().glideLoad(screen, url, late, DEF);
        // Once the screen is finishing, glideLoad sets nothing on the view.
        assertTrue(late.sets.isEmpty());
    }
}
