/*
 * Keeps a history of scenic-area logo URLs in the database and copies the image at the newest one
 * to a local JPEG. setLogourl saves a new row only when the URL differs from the latest row, then
 * downloads on a background thread. On success the callback writes the file, marks the row
 * downloaded and posts LogoDownloadSuccess on the default EventBus. On any failure it deletes the
 * row, so getLastOneThatDownloadSuccess is the reader to use when a usable image is needed.
 */
package com.lannevo.ticketterminal.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannevo.ticketterminal.BaseApp;
import com.lannevo.ticketterminal.core.EventTag;
import com.lannevo.ticketterminal.core.MyEvent;
import com.lannevo.ticketterminal.database.GreenDaoUtils;
import com.lannevo.ticketterminal.database.greendao.LogoUrlBeanDao;
import com.lannevo.ticketterminal.database.tablebeans.LogoUrlBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 景区logo相关数据
 */

public class LogoModel {
    /**
     * 设置景区logo的url，与数据库中最新的url不同时保存并下载
     *
     * @param url url
     */
    public static void setLogourl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Compares against the newest row whatever its download state, so sending a URL again
        // while its download is pending starts nothing new; after a failure that row is gone and
        // the URL counts as new.
        if (getLastOne() == null || !getLastOne().getUrl().equals(url)) {
            final LogoUrlBean toSave = new LogoUrlBean();
            toSave.setCreateTime(System.currentTimeMillis());
            toSave.setUrl(url);
            // Saving before the download gives the row its id and makes it getLastOne's result at
            // once; the save in onResponse then updates this same row.
            GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao().save(toSave);
            // toSave is shared with the download callbacks, which fill in its path and flag or
            // delete it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downLoadImage(toSave);
                }
            }).start();
        }
    }

    /**
     * 下载图片并保存到本地，失败时删除该记录
     */
    private static void downLoadImage(final LogoUrlBean toSave) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(toSave.getUrl()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao().delete(toSave);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = false;
                    // An error page or non-image body makes decodeStream return null; that is
                    // thrown here, before any file is opened, and caught below.
                    Bitmap bm = BitmapFactory.decodeStream(is, null, ops);
                    if (bm == null) {
                        throw new IOException("not an image");
                    }
                    // The current time in milliseconds names the file in the app's private files
                    // directory, giving each download its own file name.
                    String photoPath = BaseApp.getInstance().getFileStreamPath(System.currentTimeMillis() + ".jpg").getAbsolutePath();
                    File file = new File(photoPath);
                    FileOutputStream fOut = new FileOutputStream(file);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    toSave.setPath(photoPath);
                    toSave.setDownload(true);
                    GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao().save(toSave);
                    EventBus.getDefault().post(new MyEvent(EventTag.LogoDownloadSuccess));
                } catch (Exception e) {
                    GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao().delete(toSave);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        });
    }

    /**
     * 获得景区logourl
     *
     * @return 数据库的最新一个景区logo数据
     */
    public static LogoUrlBean getLastOne() {
        LogoUrlBeanDao mLogoUrlBeanDao = GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao();
        QueryBuilder<LogoUrlBean> mLogoUrlBeanQueryBuilder = mLogoUrlBeanDao
                .queryBuilder();
        // Descending id with limit 1 selects the most recently inserted row; an empty table yields
        // an empty list and null.
        mLogoUrlBeanQueryBuilder.orderDesc(LogoUrlBeanDao.Properties.Id);
        mLogoUrlBeanQueryBuilder.limit(1);
        List<LogoUrlBean> all = mLogoUrlBeanQueryBuilder.list();
        return all.size() > 0 ? all.get(0) : null;
    }

    /**
     * 获得景区logourl,且已下载成功的
     *
     * @return 数据库的最新一个已下载成功的景区logo数据
     */
    public static LogoUrlBean getLastOneThatDownloadSuccess() {
        LogoUrlBeanDao mLogoUrlBeanDao = GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao();
        QueryBuilder<LogoUrlBean> mLogoUrlBeanQueryBuilder = mLogoUrlBeanDao
                .queryBuilder();
        // Filtering on Download skips a newer pending or failed URL and returns the last logo that
        // was saved to disk.
        mLogoUrlBeanQueryBuilder.where(LogoUrlBeanDao.Properties.Download.eq(true));
        mLogoUrlBeanQueryBuilder.orderDesc(LogoUrlBeanDao.Properties.Id);
        mLogoUrlBeanQueryBuilder.limit(1);
        List<LogoUrlBean> all = mLogoUrlBeanQueryBuilder.list();
        return all.size() > 0 ? all.get(0) : null;
    }
}
