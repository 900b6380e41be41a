/*
 * Shares a hashtag image, link or video to external apps, and reports progress and results as
 * integer-coded messages on a weakly held Handler. share chooses between an image share when no
 * Musical is given, a link share for Facebook, downloading the movie first, or shareVideo.
 * shareVideo either shares text, falls back to a link share, copies the video, or exports a
 * watermarked copy through VideoTranscoder; the copy and export paths end in shareFile. Being a
 * singleton, it keeps per-share context, mime type, texts, Musical and watermark bitmap in fields
 * that one step sets and later callbacks read, so these fields describe only the most recent
 * share. QQ, Weibo and WeChat have their own methods that build ShareSDK parameters directly.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TagShareHelper
{
  /**
   * Set by shareVideo for the later steps, and set to null by shareText and shareFile once they
   * have used it.
   */
  private Context context;
  /**
   * Assigned only in share's Musical branch; read to reuse an earlier watermarked export and by
   * encodeListener to record a new one.
   */
  private Musical musical;
  /**
   * Stored by shareVideo only on its non-text branch, so any value it stores is MIME_TYPE_VIDEO.
   */
  private MimeType mimeType;
  /**
   * Weak, so the static singleton does not keep the UI Handler alive. Each use checks both for a
   * missing reference and for a cleared referent, and drops the message when either is missing.
   */
  private WeakReference<Handler> handlerRef;
  private ShareType shareType;
  /**
   * Text for the pending link or file share. Locals with the same name in share and shareVideo
   * shadow it, so only the this.-qualified assignments change it.
   */
  private String shareText;
  private String shareTitle;
  /**
   * Watermark bitmap held while an export runs, so encodeListener can recycle it on completion or
   * error.
   */
  private Bitmap thumbnail;

  private TagShareHelper()
  {
  }

  public static TagShareHelper getInstance()
  {
    return INSTANCE;
  }

  /**
   * Replaces any earlier handler. Without one, shareText and shareFile do nothing at all, beyond
   * skipping progress messages.
   */
  public void setHandler(Handler handler)
  {
    this.handlerRef = new WeakReference<Handler>(handler);
  }

  /**
   * The install check comes first and returns after shareOrWarn. An empty path falls back to the
   * Musical's share URL, or "" when no Musical is given.
   */
  public void share(Context context, ShareType shareType, String path, String tag, String shareUrl, final Musical musical)
  {
    if (!ShareHelper.getInstance().isAppInstalled(shareType))
    {
      ShareHelper.getInstance().shareOrWarn(shareType, (Activity) context);
      return;
    }
    if (TextUtils.isEmpty(path))
      path = musical != null ? musical.getShareUrl() : "";
    // Without a Musical, the tag image at shareTagImagePath is shared with per-type strings; a
    // type outside this switch gets an empty title and text.
    if (musical == null)
    {
      String shareText = "", shareTitle = "";
      switch (shareType)
      {
      case SHARE_TYPE_FACEBOOK:
        //shareImage
        shareTitle = "videoapp.example - #" + tag;
        shareText = shareUrl;  //分享的URL
        break;
      case SHARE_TYPE_SMS_TEXT:
        //shareImage
        shareText = String.format(context.getString(R.string.global_share_hashtag_content), path);
        break;
      case SHARE_TYPE_TWITTER:
        //shareImage
        shareTitle = "videoapp.example - #" + tag;
        shareText = String.format(context.getString(R.string.global_share_hashtag_content), path);
        break;
      case SHARE_TYPE_INSTAGRAM:
        //shareImage
        shareText = String.format(context.getString(R.string.global_share_hashtag_content), path);
        break;
      case SHARE_TYPE_EMAIL:
        //分享的主题
        shareTitle = context.getString(R.string.global_share_hashtag_email_title);
        //邮件内容
        shareText = String.format(context.getString(R.string.global_share_hashtag_content), path);
        break;
      }
      ShareHelper.getInstance().shareContent(context, MimeType.MIME_TYPE_IMAGE, shareType, ShareHelper.shareTagImagePath, shareText, shareTitle, null);
    }
    else
    {
      this.musical = musical;
      // Facebook takes shareText's message-9 branch, which does not read the context, mime type or
      // title fields, so only the text needs setting here.
      if (shareType == ShareType.SHARE_TYPE_FACEBOOK)
      {
        this.shareText = shareUrl;
        shareText(shareType, path);
        return;
      }
      //进行视频路径选择
      if (!musical.isLongContent() && musical.getMusicalType() != 0)
      {
        shareVideo(context, shareType, path, tag, shareUrl, musical);
        return;
      }
      Uri movieUri = Musical.resolveMovieUriWithFallback(musical);
      // Example: an Instagram share of long content with no resolvable movie URI downloads first.
      // The same case for email skips the download, and shareVideo then ends in shareText because
      // sharePath stays empty.
      if (movieUri == null && supportsDirectShare(shareType))
      {
        downloadAndShare(context, shareType, path, tag, shareUrl, musical);
      }
      else
      {
        shareVideo(context, shareType, path, tag, shareUrl, musical);
      }
    }
  }

  /**
   * 需要视频文件才能分享的类型
   */
  private boolean supportsDirectShare(ShareType shareType)
  {
    // shareText rejects these three types with message 8, since they cannot take a text-only
    // share.
    return (shareType == ShareType.SHARE_TYPE_INSTAGRAM) || (shareType == ShareType.SHARE_TYPE_GALLERY) || (shareType == ShareType.SHARE_TYPE_FACEBOOK_MESSENGER);
  }

  /**
   * Clears other preloads and then downloads the movie. Start and completion post messages 0 and
   * 1, each with object 0. On success the file URI is stored on the Musical and saved through the
   * DAO before shareVideo runs. When result.file is null, nothing follows message 1.
   */
  private void downloadAndShare(final Context context, final ShareType shareType, final String path, final String tag, final String shareUrl, final Musical musical)
  {
    MusicPreloader.clearPreloads();
    MusicPreloader.preload(musical, new DownloadRequest.Listener()
    {
      @Override
      public void onStart(DownloadRequest request)
      {
        if (handlerRef != null)
        {
          Handler handler = handlerRef.get();
          if (handler != null)
          {
            handler.sendMessage(handler.obtainMessage(0, 0));
          }
        }
      }

      @Override
      public void onProgress(DownloadRequest request, long current, long total)
      {
      }

      @Override
      public void onComplete(DownloadResult result)
      {
        if (handlerRef != null)
        {
          Handler handler = handlerRef.get();
          if (handler != null)
          {
            handler.sendMessage(handler.obtainMessage(1, 0));
          }
        }
        if (result.file != null)
        {
          Uri uri = Uri.fromFile(result.file);
          musical.setLocalMovieUrl(uri.toString());
          DaoFactory.getFilterDao().save(musical);
          shareVideo(context, shareType, path, tag, shareUrl, musical);
        }
      }
    });
  }

  /**
   * Builds the default title and caption from the domain-replaced link. Long content resolves the
   * video through the fallback resolver, and other content parses the movie URL directly.
   */
  private void shareVideo(Context context, ShareType shareType, String path, String tag, String shareUrl, final Musical musical)
  {
    MimeType mimeType = MimeType.MIME_TYPE_VIDEO;
    //替换分享链接的域名
    String shareLink = MusicalHelper.replaceUrlDomain(path);

    //分享的主题
    String shareTitle = context.getString(R.string.global_share_hashtag_email_title);
    //邮件内容
    String shareText = String.format(context.getString(R.string.global_share_hashtag_content), shareLink);
    //获取分享视频
    Uri uri = musical.isLongContent() ? Musical.resolveMovieUriWithFallback(musical) : FrescoImageHelper.parseUri(musical.getMovieUrl());
    //拷贝文件名为唯一路径;
    String sharePath = "";
    // A file URI is shared in place. Any other URI maps to a name from UriUtils.uniqueFileName
    // under StorageDirs.getBaseDir(); if that path cannot be read as video, the catch below falls
    // back to shareText.
    if (uri != null)
    {
      if ("file".equals(uri.getScheme()))
      {
        sharePath = uri.getPath();
      }
      else
      {
        sharePath = StorageDirs.getBaseDir() + "/" + UriUtils.uniqueFileName(uri);
      }
    }
    if (shareLink == null)
    {
      shareLink = "";
    }
    // Per-type overrides. Facebook uses the raw shareUrl as text with a tag title; SMS text
    // switches the mime type to text; email, Instagram and Twitter reformat the caption. Other
    // types keep the defaults set above.
    switch (shareType)
    {
    case SHARE_TYPE_FACEBOOK:
      shareTitle = "videoapp.example - #" + tag;
      shareText = shareUrl;
      break;
    case SHARE_TYPE_EMAIL:
      //分享的主题
      shareTitle = context.getString(R.string.global_share_hashtag_email_title);
      //邮件内容
      shareText = String.format(context.getString(R.string.global_share_hashtag_content), shareLink);
      break;
    case SHARE_TYPE_INSTAGRAM:
      shareText = String.format(context.getString(R.string.global_share_hashtag_content), shareLink);
      break;
    case SHARE_TYPE_SMS_TEXT:
      mimeType = MimeType.MIME_TYPE_TEXT;
      //短信内容
      shareText = String.format(context.getString(R.string.global_share_hashtag_content), shareLink);
      break;
    case SHARE_TYPE_TWITTER:
      //分享的主题
      shareTitle = "videoapp.example - #" + tag;
      shareText = String.format(context.getString(R.string.global_share_hashtag_content), shareLink);
      break;
    }

    // Text shares go straight to ShareHelper with the video path and do not touch the fields. Only
    // a false result is reported, as message 8 with the share type.
    if (mimeType == MimeType.MIME_TYPE_TEXT)
    {
      boolean handled = ShareHelper.getInstance().shareContent(context, mimeType, shareType, sharePath, shareText, shareTitle, null);
      if (handlerRef != null)
      {
        Handler handler = handlerRef.get();
        if (handler != null)
        {
          if (!handled)
          {
            handler.sendMessage(handler.obtainMessage(8, shareType));
          }
        }
      }
    }
    else
    {
      //记录share信息;
      this.context = context;
      this.mimeType = mimeType;
      this.shareType = shareType;
      this.shareText = shareText;
      this.shareTitle = shareTitle;
      if (TextUtils.isEmpty(sharePath))
      {
        // No local video path, so the stored fields go out as a link share instead.
        shareText(shareType, shareLink);
      }
      else
      {
        int logoWaterId, musWaterId;

        if (ShareConfig.isPlatformEnabled()) {
          logoWaterId = com.talnenia.musically.R.drawable.hashtag_water_muse;
          musWaterId = com.talnenia.musically.R.drawable.watermark_cover_muse;
        } else {
          logoWaterId = com.talnenia.musically.R.drawable.hashtag_water_musically;
          musWaterId = com.talnenia.musically.R.drawable.watermark_cover_muse_dynamic;

        }
        // Both watermark drawables come from the application's resources and are cast to
        // BitmapDrawable, so they must be bitmap resources.
        BitmapDrawable logoBmpDrawable = (BitmapDrawable) AppGlobals.getContext().getResources().getDrawable(logoWaterId);
        BitmapDrawable mWaterCoverDrawable = (BitmapDrawable) AppGlobals.getContext().getResources().getDrawable(musWaterId);

        try
        {
          MediaFormat trackFormat = VideoTranscoder.getVideoFormat(sharePath);
          final int cc_size, width, height;
          width = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
          height = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
          // Instagram gets a square crop whose side is the shorter dimension; for example 720x1280
          // gives 720. Other types pass -1 for both crop sizes.
          if (shareType == ShareType.SHARE_TYPE_INSTAGRAM)
            cc_size = width < height ? width : height;
          else
            cc_size = -1;

          // Each copy or export writes a new UUID-named .mp4 in the export directory, so each
          // attempt gets its own file.
          final File sharedir = StorageDirs.getDir("export");
          final String sharedPath = sharePath;
          final String watermarkText = "#" + tag;
          //旧版本或不支持的机型不添加文字水印,直接拷贝文件
          if (!BuildVersion.isNewVersion() || WatermarkBitmapUtils.isUnsupportedDevice())
          {
            //不使用编码器时也显示进度的Loading
            if (handlerRef != null)
            {
              Handler handler = handlerRef.get();
              if (handler != null)
              {
                // Message 0 is sent here too, so the loading state shows even though no encoder
                // runs; shareFile later sends 1.
                handler.sendMessage(handler.obtainMessage(0, 0));
              }
            }
            // The copy runs on the io scheduler and its result is delivered on the main thread,
            // where shareFile runs. A copy failure posts message 8 with the stored share type.
            Observable.create(new Observable.OnSubscribe<File>()
            {
              @Override
              public void call(Subscriber<? super File> subscriber)
              {
                emitCopy(subscriber);
              }

              public void emitCopy(Subscriber<? super File> subscriber)
              {
                File file = new File(sharedir, UUID.randomUUID().toString() + ".mp4");
                try
                {
                  FileUtils.copyFile(new File(sharedPath), file);
                  subscriber.onNext(file);
                }
                catch (IOException e)
                {
                  subscriber.onError(e);
                }
              }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber()
            {
              @Override
              public void onNext(Object o)
              {
                onFileReady((File) o);
              }

              public void onFileReady(File file)
              {
                shareFile(file);
              }

              @Override
              public void onError(Throwable e)
              {
                Handler handler = handlerRef != null ? handlerRef.get() : null;
                if (handler != null)
                {
                  handler.sendMessage(handler.obtainMessage(8, TagShareHelper.this.shareType));
                }
              }
            });
          }
          else
          {
            //先检查本地存在与否
            if (this.musical != null && !StringUtils2.isBlank(this.musical.getLocalWaterVideoPath())) {
              // An earlier export recorded on the Musical is shared without encoding again;
              // encodeListener.onComplete records that path.
              File fileCacheDir = new File(this.musical.getLocalWaterVideoPath());
              shareFile(fileCacheDir);
            } else {
              // The watermark bitmap stays in thumbnail until encodeListener recycles it. The
              // export keeps audio, and the text watermark with the cover bitmap is added only
              // when ShareConfig is enabled.
              thumbnail = WatermarkBitmapUtils.createWatermarkIfSupported(width, height, cc_size, cc_size, logoBmpDrawable.getBitmap(), watermarkText, true);
              VideoExporterBuilder exporter = new VideoExporterBuilder()
                      .enableFastStart()
                      .enableKeepAudio()
                      .setInputPath(sharedPath)
                      .setOutputPath(new File(sharedir, UUID.randomUUID().toString() + ".mp4").getAbsolutePath())
                      .setListener(encodeListener)
                      .setWatermark(thumbnail);
              if (ShareConfig.isPlatformEnabled()) {
                exporter.setWatermarkText(watermarkText, mWaterCoverDrawable.getBitmap());
              }
              exporter.start();
            }
          }
        }
        catch (Throwable throwable)
        {
          // Any Throwable while reading the format, building the watermark or starting the export
          // falls back to a link share with no watermarked video.
          throwable.printStackTrace();
          //失败后,忽略文字水印
          shareText(shareType, shareLink);
        }
      }
    }
  }

  /**
   * With a live handler, file-only types or an empty link get message 8. Otherwise it sends
   * message 1. Facebook and Twitter then go to the handler as message 9, with a Bundle of
   * share_type, text and path; Twitter's path is the tag image and Facebook's is the link. Other
   * types share the tag image through ShareHelper with the stored fields, and a false result sends
   * message 8.
   */
  private void shareText(ShareType shareType, String path)
  {
    if (handlerRef != null)
    {
      Handler handler = handlerRef.get();
      if (handler != null)
      {
        //排除需要视频文件的分享形式,进行TEXT模式的处理
        if (!supportsDirectShare(shareType) && !TextUtils.isEmpty(path))
        {
          handler.sendMessage(handler.obtainMessage(1));
          if (shareType == ShareType.SHARE_TYPE_FACEBOOK || shareType == ShareType.SHARE_TYPE_TWITTER)
          {
            //URL的Share
            Message message = handler.obtainMessage(9);
            Bundle data = new Bundle();
            data.putSerializable("share_type", shareType);
            data.putString("text", shareText);
            if (shareType == ShareType.SHARE_TYPE_TWITTER)
            {
              data.putString("path", ShareHelper.shareTagImagePath);
            }
            else
            {
              data.putString("path", path);
            }
            message.setData(data);
            handler.sendMessage(message);
            // context is cleared on every branch once it is no longer needed, so the singleton
            // does not hold it.
            this.context = null;
          }
          else
          {
            boolean handled = ShareHelper.getInstance().shareContent(context, mimeType, shareType, ShareHelper.shareTagImagePath, shareText, shareTitle, null);
            this.context = null;
            if (!handled)
            {
              handler.sendMessage(handler.obtainMessage(8, shareType));
            }
          }
        }
        else
        {
          this.context = null;
          handler.sendMessage(handler.obtainMessage(8, shareType));
        }
      }
    }
  }

  /**
   * The same dispatch as shareText, but for a finished video file. Facebook and Twitter get
   * message 9 carrying the file's absolute path; other types go through ShareHelper with the
   * stored context, mime type, text and title.
   */
  private void shareFile(File file)
  {
    if (handlerRef != null)
    {
      Handler handler = handlerRef.get();
      if (handler != null)
      {
        handler.sendMessage(handler.obtainMessage(1));
        //视频文件进行分享过滤
        if ((shareType == ShareType.SHARE_TYPE_FACEBOOK || shareType == ShareType.SHARE_TYPE_TWITTER))
        {
          Message message = handler.obtainMessage(9);
          Bundle data = new Bundle();
          data.putString("path", file.getAbsolutePath());
          data.putSerializable("share_type", shareType);
          data.putString("text", shareText);
          message.setData(data);
          handler.sendMessage(message);
          context = null;
        }
        else
        {
          //视频进行文件方式的分享
          boolean handled = ShareHelper.getInstance().shareContent(context, mimeType, shareType, file.getAbsolutePath(), shareText, shareTitle, null);
          context = null;
          if (!handled)
          {
            handler.sendMessage(handler.obtainMessage(8, shareType));
          }
        }
      }
    }
  }

  /**
   * Passes transcoder events to the handler: 0 on start, 2 with a percentage, 3 with the
   * exception. On success it hands off to shareFile.
   */
  private VideoTranscoder.TranscodeListener encodeListener = new VideoTranscoder.TranscodeListener()
  {
    @Override
    public void onStart(VideoTranscoder transcoder)
    {
      if (handlerRef != null)
      {
        Handler handler = handlerRef.get();
        if (handler != null)
        {
          handler.sendMessage(handler.obtainMessage(0));
        }
      }
    }

    @Override
    public void onProgress(VideoTranscoder transcoder, long current, long total)
    {
      if (handlerRef != null)
      {
        Handler handler = handlerRef.get();
        if (handler != null)
        {
          // A whole percentage; for example 250 of 1000 gives 25. With a total of zero the double
          // division gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
          handler.sendMessage(handler.obtainMessage(2, (int) (current * 100.0 / total)));
        }
      }
    }

    @Override
    public void onComplete(VideoTranscoder transcoder)
    {
      if(thumbnail != null) {
        thumbnail.recycle();
        thumbnail = null;
      }
      if (musical != null)
        musical.setLocalWaterVideoPath(transcoder.getOutputPath());
      shareFile(new File(transcoder.getOutputPath()));
    }

    @Override
    public void onError(VideoTranscoder transcoder, Exception e)
    {
      if(thumbnail != null) {
        thumbnail.recycle();
        thumbnail = null;
      }
      if (handlerRef != null)
      {
        Handler handler = handlerRef.get();
        if (handler != null)
        {
          // No fallback share is tried after an encoding error; only message 3 goes out.
          handler.sendMessage(handler.obtainMessage(3, e));
        }
      }
    }
  };

  /**
   * If the QQ client is not valid, shareOrWarn runs instead. Text falls back to the handle when
   * content is empty. The image is the Musical's first-frame URL, or the local tag image when no
   * Musical is given. The listener ignores every outcome.
   */
  public void shareToQQ(Context context, String handle, String content, String link, Musical musical)
  {
    Platform qq = PlatformManager.getInstance().getPlatform(QQ.NAME);
    if (!qq.isClientValid())
    {
      ShareHelper.getInstance().shareOrWarn(ShareType.SHARE_TYPE_QQ, (Activity) context);
      return;
    }
    Platform.ShareParams param = new Platform.ShareParams();
    param.setTitle(String.format(AppGlobals.getResources2().getString(R.string.china_hashtag_share_title), handle));
    param.setTitleUrl(MusicalHelper.replaceUrlDomain(link));
    param.setText(TextUtils.isEmpty(content) ? handle : content);
    if (musical != null)
    {
      param.setImageUrl(musical.getFirstFrameUrl());
    }
    else
    {
      param.setImagePath(ShareHelper.shareTagImagePath);
    }
    qq.setPlatformActionListener(new PlatformActionListener()
    {
      @Override
      public void onComplete(Platform platform, int action, HashMap<String, Object> res)
      {
      }

      @Override
      public void onError(Platform platform, int action, Throwable t)
      {
      }

      @Override
      public void onCancel(Platform platform, int action)
      {
      }
    });
    qq.share(param);
  }

  /**
   * Unlike QQ, this does not stop when the client is missing. Toasts for success and failure are
   * posted through runOnUiThread, and only when context is an Activity.
   */
  public void shareToWeibo(final Context context, String handle, String content, String link, Musical musical)
  {
    Platform weibo = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
    Platform.ShareParams param = new Platform.ShareParams();

    link = MusicalHelper.replaceUrlDomain(link);
    String title = String.format(AppGlobals.getResources2().getString(R.string.china_hashtag_share_title), handle);
    // Example: with the client installed, the link fills the text's second placeholder. Without it
    // the placeholder gets "" and setUrl carries the link.
    String text = String.format(AppGlobals.getResources2().getString(R.string.china_hashtag_weibo_txt), handle, weibo.isClientValid() ? link : "");

    param.setTitle(title);
    param.setText(text);
    if (musical != null)
    {
      param.setImageUrl(musical.getFirstFrameUrl());
    }
    else
    {
      param.setImagePath(ShareHelper.shareTagImagePath);
    }
    if (!weibo.isClientValid())
    {
      //未安装客户端时附带URL
      param.setUrl(link);
    }
    weibo.setPlatformActionListener(new PlatformActionListener()
    {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap)
      {
        if (context instanceof Activity)
        {
          ((Activity) context).runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
            }
          });
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable)
      {
        throwable.printStackTrace();
        if (context instanceof Activity)
        {
          ((Activity) context).runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
          });
        }
      }

      @Override
      public void onCancel(Platform platform, int i)
      {
      }
    });
    weibo.share(param);
  }

  /**
   * Static, unlike the QQ and Weibo methods, and takes the platform name, so one method serves
   * either WeChat target. Without a valid client it shows an install toast rather than
   * shareOrWarn. The domain-replaced link is sent as the page URL, and outcomes are ignored.
   */
  public static void shareToWechat(Context context, String handle, String content, String link, String platformName, Musical musical)
  {
    Platform wechat = PlatformManager.getInstance().getPlatform(platformName);
    if (!wechat.isClientValid())
    {
      Toast.makeText(context, context.getString(R.string.install_wechat_first), Toast.LENGTH_SHORT).show();
      return;
    }

    String title = String.format(AppGlobals.getResources2().getString(R.string.china_hashtag_share_title), handle);
    String text = TextUtils.isEmpty(content) ? handle : content;

    Platform.ShareParams param = new Platform.ShareParams();
    //网页分享
    param.setShareType(4);
    param.setTitle(title);
    param.setText(text);
    if (musical != null)
    {
      param.setImageUrl(musical.getFirstFrameUrl());
    }
    else
    {
      param.setImagePath(ShareHelper.shareTagImagePath);
    }
    param.setUrl(MusicalHelper.replaceUrlDomain(link));

    wechat.setPlatformActionListener(new PlatformActionListener()
    {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap)
      {
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable)
      {
      }

      @Override
      public void onCancel(Platform platform, int i)
      {
      }
    });
    wechat.share(param);
  }

  /**
   * Created when the class loads; every caller shares this one object and its per-share fields.
   */
  private static final TagShareHelper INSTANCE = new TagShareHelper();
}
