/*
 * Shows a bundled HTML terms page in a WebView inside a popup window, with title and status text
 * and an accept button. The constructor inflates the layout, binds the views (which also starts
 * loading the page), sizes the window and wires the click listener. This order matters because
 * each later step reads fields that an earlier one set. Tapping accept dismisses the popup and
 * then reports true to an optional ResultListener. The WebView is destroyed only from the wrapper
 * that setOnDismissListener installs.
 */
package com.talnenia.musically.musuikit.alert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import app.media.SslWebViewClient;
import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class TermsPopupWindow extends PopupWindow implements View.OnClickListener
{
   private View rootView;
   private AvenirTextView titleView;
   private AvenirTextView statusView;
   private WebView webView;
   /**
    * Optional and may stay null; onClick checks it before calling.
    */
   ResultListener listener;
   private AvenirTextView acceptButton;

   /**
    * The int sizes are boxed on the way into applySize, so they are never null here and are used
    * as given.
    */
   public TermsPopupWindow(Activity activity, int xPoint, int yPoint)
   {
      LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The layout is inflated with no parent, so the popup's own width and height settings decide
      // its size.
      rootView = layoutInflater.inflate(R.layout.dialog_musmaterial_design, null);
      bindViews(rootView);
      applySize(xPoint, yPoint);
      bindListeners();
   }

   private void bindViews(View view)
   {
      titleView = (AvenirTextView) view.findViewById(R.id.title);
      statusView = (AvenirTextView) view.findViewById(R.id.title_status);
      acceptButton = (AvenirTextView) view.findViewById(R.id.btn_accept);
      webView = (WebView) view.findViewById(R.id.content);
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      // Loading starts as soon as the views are bound, before the window has a size or is shown.
      loadTerms();
   }
   
   private void clearJsInterfaces(WebView webView)
   {
      try
      {
         webView.removeJavascriptInterface("searchBoxJavaBridge_");
         webView.removeJavascriptInterface("accessibilityTraversal");
         webView.removeJavascriptInterface("accessibility");
         // Each call sits inside one try, so an exception from an earlier call skips the calls
         // after it.
         webView.getSettings().setSavePassword(false);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   private void applySize(Integer xPoint, Integer yPoint)
   {
      setContentView(rootView);
      // A null size falls back to MATCH_PARENT, which makes the popup fill that dimension.
      setWidth((xPoint == null) ? WindowManager.LayoutParams.MATCH_PARENT : xPoint);
      setHeight((yPoint == null) ? WindowManager.LayoutParams.MATCH_PARENT : yPoint);
      setFocusable(false);
      // The ARGB value has alpha 0xb0, so the area around the content shows as translucent black.
      setBackgroundDrawable(new ColorDrawable(0xb0000000));
   }

   private void bindListeners()
   {
      acceptButton.setOnClickListener(this);
   }

   public void loadTerms()
   {
      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
      webView.setWebViewClient(new SslWebViewClient());
      webView.loadUrl("file:///android_asset/htmls/terms.html");
      // This runs after loadUrl has been issued, and the removal goes through clearJsInterfaces'
      // try block.
      clearJsInterfaces(webView);
   }

   public void setListener(ResultListener listener)
   {
      this.listener = listener;
   }

   public void setTitle(String title)
   {
      titleView.setText(title);
   }

   public void setStatus(String title)
   {
      statusView.setText(title);
   }

   @Override
   public void onClick(View v)
   {
      if (v.getId() == R.id.btn_accept)
      {
         // The popup is dismissed before the listener hears the result, so any dismiss wrapper has
         // already run.
         dismiss();
         if (listener != null)
         {
            listener.onResult(true);
         }
      }
   }

   @Override
   public void setOnDismissListener(OnDismissListener listener)
   {
      final OnDismissListener dismissListener = listener;
      // A wrapper is installed even when the caller passes null, so destroy still runs on dismiss.
      super.setOnDismissListener(new OnDismissListener()
      {
         @Override
         public void onDismiss()
         {
            if (dismissListener != null)
            {
               dismissListener.onDismiss();
            }
            // Destroy runs after the caller's callback, so that callback can still touch the
            // WebView.
            webView.destroy();
         }
      });
   }

   /**
    * Response Listener
    */
   public interface ResultListener
   {
      void onResult(boolean isEdited);
   }
}
