/*
 * Static helpers that build and show the app's alert dialogs and action sheets from string
 * resources. Plain alerts go through a new AlertDialogHelper for each call, and permission and
 * success prompts go through ErrorDialogs with a callback. Action sheets all go through
 * showIosDialog, which gets a list of integer items from toIntList, and each wrapper calls show()
 * on the result. Some methods skip null contexts, while the rest call getString on the context
 * right away and so require a non-null one.
 */
package com.talnenia.musically.musuikit.dialog;

import android.content.Context;

import app.media.ErrorDialogs;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.util.LinkedList;
import java.util.List;

public class DialogUtils
{

   /**
    * The message comes before the title here, the reverse of the order showOkDialog uses in
    * showAlertWithButton.
    */
   public static void showAlert(Context context, String title, String message)
   {
      AlertDialogHelper dialog = new AlertDialogHelper();
      dialog.showMessageWithError(context, message, title);
   }

   public static void showIdActionSheet(Context context, Long id, MusIosDialog.OnItemClickListener listener)
   {
      // The id is attached to the sheet as its tag, and the cancel text is null, so no title is
      // set.
      showIosDialog(context, id, listener, null, -1, toIntList(213, 214)).show();
   }
   
   public static void showAlertWithButton(Context context, String title, String message, String buttonText)
   {
      AlertDialogHelper dialog = new AlertDialogHelper();
      dialog.showOkDialog(context, title, message, buttonText);
   }

   public static void showCancelableAlert(Context context, String title, String message, String buttonText, boolean cancelable)
   {
      AlertDialogHelper dialog = new AlertDialogHelper();
      dialog.showCancelableDialog(context, title, message, buttonText, cancelable);
   }

   /**
    * A null context does nothing, and no exception is raised.
    */
   public static void showCannotUseQuestionHint(Context context)
   {
      if (context != null)
      {
         showAlertWithButton(context, context.getString(R.string.title_cannot_use_question_hint), context.getString(R.string.cannot_use_question_hint),
               context.getString(R.string.got_it));
      }
   }

   public static void showCopyrightDialog(Context context, AlertDialogHelper.Callback callback)
   {
      AlertDialogHelper dialog = new AlertDialogHelper();
      // Although the variable is named message, it holds the title string. It is passed last, in
      // the same position as the title in showCopyrightNoticeAlert.
      String message = context.getString(R.string.copyright_title);
      String content = context.getString(R.string.am_copyright_content);
      String btnText = context.getString(R.string.got_it);
      dialog.showConfirm(context, content, true, btnText, message);
      // The callback is attached only after showConfirm has run on the same helper.
      dialog.setCallback(callback);
   }

   public static void showCopyrightNoticeAlert(Context context)
   {
      AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
      String title = context.getString(R.string.copyright_title);
      String message = context.getString(R.string.copyright_content);
      String btnText = context.getString(R.string.ok);
      alertDialogHelper.showConfirm(context, message, true, btnText, title);
   }

   /**
    * A null context does nothing. Otherwise it shows a confirm dialog with the content as message,
    * true, the OK label and the title, in the order showConfirm takes them.
    */
   public static void showImportFailAlert(Context context)
   {
      if (context != null)
      {
         AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
         String title = context.getString(R.string.import_fail_title);
         String message = context.getString(R.string.import_fail_content);
         String btnText = context.getString(R.string.ok);
         alertDialogHelper.showConfirm(context, message, true, btnText, title);
      }
   }

   public static void showLoadSongFailAlert(Context context)
   {
      // Both the given context and the application context must be non-null. The text is read from
      // the application context, but the dialog is shown on the given one.
      if (context != null && ContextUtils.app() != null)
      {
         String message = ContextUtils.app().getString(R.string.error_loadsongfail);
         AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
         alertDialogHelper.showMessage(context, message);
      }
   }

   /**
    * Same text as showLoadSongFailAlert but without the null checks, so a null context throws at
    * getString.
    */
   public static void showLoadSongFailError(Context context)
   {
      String message = context.getString(R.string.error_loadsongfail);
      AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
      alertDialogHelper.showMessage(context, message);
   }

   public static void showMashupMaxLimitAlert(Context context, int maxConut)
   {
      // The count is passed as a format argument, so for maxConut 5 the resource string gets 5
      // filled into its placeholder.
      showAlertWithButton(context, context.getString(R.string.mashup_alert_title), context.getString(R.string.mashup_max_limit_alert_content, maxConut),
            context.getString(R.string.got_it));
   }

   public static void showMashupMinLimitAlert(Context context, int minConut)
   {
      showAlertWithButton(context, context.getString(R.string.mashup_alert_title), context.getString(R.string.mashup_min_limit_alert_content, minConut),
            context.getString(R.string.got_it));
   }

   /**
    * Builds the dialog from resource strings: the network-issue title, the connect-to-server
    * message and the OK label.
    */
   public static void showNetworkErrorAlert(Context context)
   {
      AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
      String title = context.getString(R.string.network_issue);
      String message = context.getString(R.string.error_connect_to_server);
      String btnText = context.getString(R.string.ok);
      alertDialogHelper.showConfirm(context, message, true, btnText, title);
   }

   /**
    * Returns the sheet without showing it, so callers must call show(). The cancel text becomes
    * the title only when it is not blank, and obj is attached to the sheet through setTag.
    */
   public static MusIosDialog showIosDialog(Context context, Object obj, MusIosDialog.OnItemClickListener listener, String cancel, int destructiveIndex, List<Integer> items)
   {
      MusIosDialog actionSheet = new MusIosDialog(context);
      if (TextUtil.isNotBlank(cancel))
      {
         actionSheet.setTitle(cancel);
      }
      actionSheet.setListener(listener).setTag(obj).setItems(items);
      return actionSheet;
   }

   /**
    * This and the other ErrorDialogs wrappers all pass false as the fifth argument and hand the
    * callback straight through.
    */
   public static void showCameraPermissionDialog(Context context, ErrorDialogs.ConfirmCallback callback)
   {
      ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title),
            context.getString(R.string.permission_request_camera_content), context.getString(R.string.got_it), false, callback);
   }

   public static void showRecordAudioPermissionDialog(Context context, ErrorDialogs.ConfirmCallback callback)
   {
      ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title),
            context.getString(R.string.permission_request_record_audio_content), context.getString(R.string.got_it), false, callback);
   }

   public static void showSucceedDialog(Context context, ErrorDialogs.ConfirmCallback callback)
   {
      // Passes a null message, so only the title and the OK button are supplied.
      ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.succeed), null, context.getString(R.string.ok), false, callback);
   }

   public static void showWriteStoragePermissionDialog(Context context, ErrorDialogs.ConfirmCallback callback)
   {
      ErrorDialogs.showAlertWithCallback(context, context.getString(R.string.permission_request_title),
            context.getString(R.string.permission_request_write_storage_content), context.getString(R.string.got_it), false, callback);
   }

   public static void showEmptyActionSheet(Context context, MusIosDialog.OnItemClickListener listener)
   {
      // Sheet with a single item and no attached object, so the listener gets no tag from it.
      showIosDialog(context, null, listener, "", 0, toIntList(15)).show();
   }

   public static void showObjectActionSheet(Context context, Object object, MusIosDialog.OnItemClickListener listener)
   {
      // The object is attached as the sheet's tag so the click listener can get it back.
      showIosDialog(context, object, listener, "", -1, toIntList(209, 210, 211, 212)).show();
   }

   public static void showSongUnavailableAlert(Context context)
   {
      // Strings are read from the application context, and the dialog is shown with false as the
      // last argument, like showEmptyFriendsAlert.
      if (context != null && ContextUtils.app() != null)
      {
         String title = ContextUtils.app().getString(R.string.song_not_available);
         String message = ContextUtils.app().getString(R.string.song_not_available_content);
         String btnText = ContextUtils.app().getString(R.string.got_it);
         AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
         alertDialogHelper.showCancelableDialog(context, title, message, btnText, false);
      }
   }

   public static void showStoryMaxLimitAlert(Context context, int maxConut)
   {
      if (context != null)
      {
         // Only the title comes from the application context, which is not checked for null here;
         // the message and button text come from the given context.
         showAlertWithButton(context, ContextUtils.app().getString(R.string.compile_story_alert_title),
               context.getString(R.string.compile_story_max_limit_alert_content, maxConut), context.getString(R.string.got_it));
      }
   }

   public static void showStoryMinLimitAlert(Context context, int minConut)
   {
      // A null context skips the alert; minConut is passed as the format argument of the message
      // string.
      if (context != null)
      {
         showAlertWithButton(context, context.getString(R.string.compile_story_alert_title),
               context.getString(R.string.compile_story_min_limit_alert_content, minConut), context.getString(R.string.got_it));
      }

   }

   public static void showTwoOptionSheet(Context context, MusIosDialog.OnItemClickListener listener)
   {
      // Passes an empty cancel string, so, like the other sheets that do this, no title is set.
      showIosDialog(context, null, listener, "", -1, toIntList(28, 300)).show();
   }

   public static void showThreeOptionSheet(Context context, MusIosDialog.OnItemClickListener listener)
   {
      showIosDialog(context, null, listener, "", -1,
            toIntList(300, 301, 29)).show();
   }

   public static void showPrivateAccountWarning(Context context)
   {
      showAlertWithButton(context, context.getString(R.string.private_account_title), context.getString(R.string.private_account_share_warning),
            context.getString(R.string.got_it));
   }

   public static void showEmptyFriendsAlert(Context context, AlertDialogHelper.Callback callback)
   {
      AlertDialogHelper dialog = new AlertDialogHelper();
      String message = context.getString(R.string.alert_empty_fb_friends_title);
      String content = context.getString(R.string.alert_empty_contacts_content);
      String btnText = context.getString(R.string.alert_empty_fb_friends_button);
      // Built from the friends-title, contacts-content and friends-button strings, with false as
      // the last argument. The callback is attached after the dialog call.
      dialog.showCancelableDialog(context, message, content, btnText, false);
      dialog.setCallback(callback);
   }

   public static void showUserActionSheet(Context context, User user, MusIosDialog.OnItemClickListener listener)
   {
      // The user object becomes the tag, so a click on its single item can reach it.
      showIosDialog(context, user, listener, "", -1, toIntList(201)).show();
   }

   public static void showUserOptionsSheet(Context context, User user, MusIosDialog.OnItemClickListener listener)
   {
      showIosDialog(context, user, listener, "", -1, toIntList(7, 8)).show();
   }

   public static void showDualActionSheet(Context context, MusIosDialog.OnItemClickListener listener)
   {
      showIosDialog(context, null, listener, "", -1, toIntList(41, 42)).show();
   }

   public static void showMusicalActionSheet(Context context, MusIosDialog.OnItemClickListener listener, Musical musical)
   {
      // The musical is the tag and items 16 then 13 are listed in that order, with 0 passed as
      // destructiveIndex.
      showIosDialog(context, musical, listener, "", 0, toIntList(16, 13)).show();
   }

   public static void showTrackActionSheet(Context context, MusIosDialog.OnItemClickListener listener, Track track)
   {
      // The track is the tag and the two items keep the order 23, 25.
      showIosDialog(context, track, listener, "", -1, toIntList(23, 25)).show();
   }

   public static void showNotificationActionSheet(Context context, MusIosDialog.OnItemClickListener listener, Notification notification)
   {
      showIosDialog(context, notification, listener, "", -1, toIntList(206)).show();
   }

   /**
    * Returns the ids in argument order as a modifiable list of boxed Integers; for example
    * toIntList(28, 300) gives [28, 300], and no arguments give an empty list.
    */
   public static List<Integer> toIntList(int... ids)
   {
      // A new list is made on every call, so callers cannot share or change one another's item
      // lists.
      List<Integer> items = new LinkedList<Integer>();
      for (int id : ids)
      {
         items.add(id);
      }
      return items;
   }
}
