/*
 * Builds and shows the chat screens' dialogs: plain Android alert and confirm pop-ups, and list
 * menus shown through IosDialog. Menu methods pass numeric item ids to createMenuItems, which
 * turns each id into an IndexedText pairing the id with a localized label. The list, the caller's
 * ItemClickListener and a tag object then go to createDialog or createThemedDialog, and the public
 * menu method calls createDialog() on the returned dialog. The tag carries the menu's context,
 * such as a conversation id or a Message. Because several ids share one label, the id in each item
 * is what tells the choices apart. All methods are static and keep no state.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.ui.widget.dialog.IosDialog.ItemClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatDialogs {
    /**
     * generate a dialog menu item
     */
    private static IndexedText createMenuItem(Integer index) {
        // Maps one menu id to an IndexedText whose label is a string resource read through the
        // app-wide context, and keeps the id unchanged. Any id without a case, for example 5,
        // yields an item with an empty label rather than an error.
        Context context = AppGlobals.getContext();
        IndexedText item;
        // Cases are matched by value, so they need no numeric order, but Java allows each id only
        // once.
        switch (index) {
            case 0:
                item = new IndexedText(index, context.getString(R.string.directly_save_to_gallery));
                break;
            case 1:
                item = new IndexedText(index, AppGlobals.getContext().getString(R.string.chat_im_take_photo));
                break;
            case 2:
                item = new IndexedText(index, AppGlobals.getContext().getString(R.string.chat_im_from_library));
                break;
            case 209:
                item = new IndexedText(index, context.getString(R.string.directly_report_inappropriate));
                break;
            case 210:
                item = new IndexedText(index, context.getString(R.string.directly_report_sex_violence));
                break;
            case 211:
                item = new IndexedText(index, context.getString(R.string.directly_report_spam));
                break;
            case 212:
                item = new IndexedText(index, context.getString(R.string.directly_others));
                break;
            case 235:
                item = new IndexedText(index, context.getString(R.string.squad_create_squad_title));
                break;
            case 236:
                item = new IndexedText(index, context.getString(R.string.directly_scan_qr_code));
                break;
            case 237:
                item = new IndexedText(index, context.getString(R.string.directly_add_friends));
                break;
            case 221:
                item = new IndexedText(index, context.getString(R.string.chat_im_create_chat));
                break;
            case 222:
                item = new IndexedText(index, context.getString(R.string.chat_im_create_group));
                break;
            case 223:
                item = new IndexedText(index, context.getString(R.string.directly_copy));
                break;
            case 224:
                item = new IndexedText(index, context.getString(R.string.directly_delete));
                break;
            case 225:
                item = new IndexedText(index, context.getString(R.string.chat_im_forward_message));
                break;
            case 226:
                item = new IndexedText(index, context.getString(R.string.directly_report));
                break;
            case 227:
                item = new IndexedText(index, context.getString(R.string.directly_block));
                break;
            case 228:
                item = new IndexedText(index, context.getString(R.string.directly_share));
                break;
            case 229:
                item = new IndexedText(index, context.getString(R.string.directly_un_block));
                break;
            case 230:
                item = new IndexedText(index, context.getString(R.string.directly_mute));
                break;
            case 231:
                item = new IndexedText(index, context.getString(R.string.directly_unmute));
                break;
            case 232:
                item = new IndexedText(index, context.getString(R.string.directly_delete_contact));
                break;
            // 220 and 234 fall through to one label, the same delete string that 224 uses, so only
            // the id separates these three items.
            case 220:
            case 234:
                item = new IndexedText(index, context.getString(R.string.directly_delete));
                break;
            case 245:
                item = new IndexedText(index, context.getString(R.string.directly_phone_number_cap));
                break;
            case 246:
                item = new IndexedText(index, context.getString(R.string.facebook_cap));
                break;
            case 247:
                item = new IndexedText(index, context.getString(R.string.instagram_cap));
                break;
            case 248:
                item = new IndexedText(index, context.getString(R.string.directly_email_cap));
                break;
            case 249:
                item = new IndexedText(index, context.getString(R.string.directly_login_musically_cap));
                break;
            case 238:
                item = new IndexedText(index, context.getString(R.string.directly_mark_as_read));
                break;
            case 239:
                item = new IndexedText(index, context.getString(R.string.directly_mark_as_unread));
                break;
            case 240:
                item = new IndexedText(index, context.getString(R.string.chat_im_audio_speaker_on));
                break;
            case 241:
                item = new IndexedText(index, context.getString(R.string.chat_im_audio_speaker_off));
                break;
            case 242:
                item = new IndexedText(index, context.getString(R.string.directly_dialog_report_its_spam));
                break;
            case 243:
                item = new IndexedText(index, context.getString(R.string.directly_dialog_report_its_inappropriate));
                break;
            default:
                item = new IndexedText(index, "");
                break;
        }

        return item;
    }

   /*
    * create a list of menu items by list of index numbers
    */
    private static List<IndexedText> createMenuItems(int... menuIds) {
        // Keeps the order of the ids as given. Duplicate ids produce duplicate items, and no ids
        // produce an empty list.
        List<IndexedText> indexedList = new LinkedList<IndexedText>();
        for (int id : menuIds) {
            indexedList.add(createMenuItem(Integer.valueOf(id)));
        }
        return indexedList;
    }

    /**
     * show pop up message
     */
    public static void showMessageDialog(Activity activity, String message) {
        // A null title makes showAlertDialog fall back to the error-occurred title, so this pop-up
        // always carries that heading. Its single got-it button has no listener.
        showAlertDialog(activity, null, message, activity.getString(R.string.directly_got_it));
    }

    /**
     * show message without title
     */
    public static void showMessageWithoutTitle(Activity activity, String message) {
        // Goes through showConfirmDialog, which never sets a title, to show the same got-it pop-up
        // without a heading.
        showConfirmDialog(activity, message, activity.getString(R.string.directly_got_it), null, null);
    }

    /**
     * show popup confirm message
     */
    public static void showAlertDialog(Activity hostActivity, String title, String message, String posLabel) {
        // No negative button and no listener, so the dialog only closes when tapped.
        showAlertDialog(hostActivity, title, message, posLabel, null, null);
    }

    /**
     * One listener serves both buttons, and Android tells them apart through the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). A blank title is replaced by the error-occurred
     * string, and an empty positive label by the accept string.
     */
    public static void showAlertDialog(Activity hostActivity, String title, String message, String posLabel, String negLabel, DialogInterface.OnClickListener listener) {
        if (StringUtils2.isBlank(title)) {
            title = hostActivity.getString(R.string.directly_error_occurred);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity).setMessage(message).setTitle(title)
                .setPositiveButton(TextUtils.isEmpty(posLabel) ?
                        hostActivity.getString(R.string.directly_accept) : posLabel, listener);

        // The negative button is added only when a label is given, so a null or empty label leaves
        // a single-button dialog.
        if (!TextUtils.isEmpty(negLabel)) {
            dialogBuilder.setNegativeButton(negLabel, listener);
        }

        // Any exception thrown while showing is printed and swallowed, so the caller gets no
        // signal that nothing appeared.
        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show confirm popup message
     */
    public static void showConfirmDialog(Activity hostActivity, String message, String posLabel, String negLabel, DialogInterface.OnClickListener listener) {
        // Works like showAlertDialog except that no title is ever set. An empty posLabel still
        // falls back to the accept string.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity).setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(posLabel) ?
                        hostActivity.getString(R.string.directly_accept) : posLabel, listener);

        if (!TextUtils.isEmpty(negLabel)) {
            dialogBuilder.setNegativeButton(negLabel, listener);
        }

        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create a iOS-Style popup list-menu
     */
    private static IosDialog createDialog(Context context, Object tag, ItemClickListener listener, String title, List<IndexedText> indexedList) {
        // Sets a title only when it is not blank, so callers pass null or an empty string for an
        // untitled menu. Listener and tag are set before showDialog receives the items, and
        // callers then call createDialog() on the returned object.
        IosDialog iosDialog = new IosDialog(context);
        if (StringUtils2.isNotBlank(title)) {
            iosDialog.setTitle(title);
        }
        iosDialog.setListener(listener).setTag(tag).showDialog(indexedList);
        return iosDialog;
    }

    private static IosDialog createThemedDialog(Context context, Object tag, ItemClickListener listener, String title, List<IndexedText> indexedList) {
        // Differs from createDialog only in building the IosDialog with the AppCompat light
        // alert-dialog style. Within this class, only showSaveImageMenu uses it.
        IosDialog iosDialog = new IosDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        if (StringUtils2.isNotBlank(title)) {
            iosDialog.setTitle(title);
        }
        iosDialog.setListener(listener).setTag(tag).showDialog(indexedList);
        return iosDialog;
    }

    /**
     * error message popup for mal-request
     */
    public static void showErrorDialog(Activity activity, Throwable cause) {
        // Anything that is not a ChatBaseException, including null, is reported as a toast with
        // the no-internet-connection text rather than a dialog. A ChatBaseException with an empty
        // error message shows nothing at all. Otherwise its message appears in the error-titled
        // pop-up of showMessageDialog.
        if (cause == null || !(cause instanceof ChatBaseException)) {
            ToastUtils.showToast(AppGlobals.getContext(), AppGlobals.getResources2().getString(R.string.chat_im_no_internet_connection_click_connect));
            return;
        }
        ChatBaseException e = (ChatBaseException) cause;
        if (!TextUtils.isEmpty(e.getErrorMsg())) {
            ChatDialogs.showMessageDialog(activity, e.getErrorMsg());
        }
    }

    /**
     * show menu to take a photo or pick one from the library
     */
    public static void showAttachmentMenu(Activity activity, ItemClickListener itemClickListener) {
        // Ids 1 and 2 give the take-photo and from-library items, in that order, with no title and
        // no tag.
        createDialog(activity, null, itemClickListener, "", createMenuItems(new int[]{
                1
                , 2
        })).createDialog();
    }

    public static void showSaveImageMenu(Activity activity, ItemClickListener itemClickListener) {
        // A one-item menu, id 0 with the save-to-gallery label, shown in the themed dialog with no
        // title.
        createThemedDialog(activity, null, itemClickListener, null, createMenuItems(new int[]{
                0
        })).createDialog();
    }

    /**
     * show menu for a conversation: mute/unmute, mark as read/unread, delete
     */
    public static void showConversationMenu(Context context, String conversationId, ItemClickListener itemClickListener) {
        // The conversation lookup decides the items. An unknown id leaves only delete (220). The
        // tag is the conversation id string itself.
        Conversation c = ChatSessionManager.getInstance().getConversation(conversationId);
        // For a known conversation, each toggle offers the opposite of the current state. With
        // notifications banned the item is unmute (231), otherwise mute (230). An unread count of
        // 3 gives mark-as-read (238), while a count of 0 gives mark-as-unread (239). Delete always
        // comes last.
        createDialog(context, conversationId, itemClickListener, null,
                c == null ? createMenuItems(new int[]{
                        220
                }) : createMenuItems(new int[]{
                        c.isNotificationBanned() ? 231 : 230
                        , c.getUnReadMsgCount() > 0 ? 238 : 239
                        , 220
                })).createDialog();
    }

    public static void showMessageMenu(Context context, Message message, ItemClickListener lis) {
        // Collects items from the message's own capability checks in a fixed order: copy (223),
        // forward (225), delete (224), then one speaker item for audio. The message itself becomes
        // the tag.
        List<IndexedText> indexText = new ArrayList<IndexedText>();

        if (message.canCopy()) {
            indexText.add(createMenuItem(Integer.valueOf(223)));
        }
        if (message.canForward()) {
            indexText.add(createMenuItem(Integer.valueOf(225)));
        }
        if (message.canDelete()) {
            indexText.add(createMenuItem(Integer.valueOf(224)));
        }
        if (message.isAudio()) {
                // When the stored preference is true the speaker-off label (241) is offered,
                // otherwise speaker-on (240), so exactly one of the two appears for an audio
                // message.
                if (ChatPreferences.getInstance().isAudioMediaPlayType()) {
                    indexText.add(createMenuItem(Integer.valueOf(241)));
                } else {
                    indexText.add(createMenuItem(Integer.valueOf(240)));
                }
        }

        // A message that allows none of these actions opens no menu at all.
        if (!indexText.isEmpty()) {
            createDialog(context, message, lis, null, indexText).createDialog();
        }
    }

    public static void showCopyrightDialog(Activity activity) {
        showAlertDialog(activity, activity.getString(R.string.directly_copyright_title), activity.getString(R.string.directly_copyright_content),
                activity.getString(R.string.directly_ok), null, null);
    }

    public static void showReportMenu(Context context, Object param, ItemClickListener itemClickListener) {
        // Standalone mode offers four report reasons, ids 209 to 212, ending with the others item.
        // Otherwise only ids 242 and 243 appear. Both menus are untitled and carry param as the
        // tag.
        if (ChatSessionManager.isStandalone()) {
            createDialog(context, param, itemClickListener, "", createMenuItems(new int[]{
                    209
                    , 210
                    , 211
                    , 212
            })).createDialog();
        } else {
            createDialog(context, param, itemClickListener, "", createMenuItems(new int[]{
                    242
                    , 243
            })).createDialog();
        }
    }
}
