/*
 * A confirmation dialog with up to two buttons, built from the cdn_my_dialog layout. The nested
 * Builder creates the dialog and finds its title, two message views and yes/no buttons in its
 * constructor. Its setters fill in text and store click listeners. show() then lays out the
 * buttons according to whether a "no" listener was set, and displays the dialog. Each button
 * dismisses the dialog before calling its listener.
 */
package com.common.cdndownload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * 游戏更新对话框
 * */
public class MyAlertDialog extends Dialog {


    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyAlertDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * A Builder owns exactly one dialog; calling show() again re-shows the same instance with
         * any texts changed since.
         */
        private MyAlertDialog dialog;
        private View layout;

        TextView m_Title;
        TextView m_Message1;
        TextView m_Message2;
        Button   m_Yes;
        Button   m_No;
        private OnClickListener onClickYes;
        private OnClickListener onClickNo;


        public Builder(Context context) {

            dialog = new MyAlertDialog(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the layout takes the MATCH_PARENT width and
            // WRAP_CONTENT height passed to addContentView.
            layout = inflater.inflate(R.layout.cdn_my_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Outside taps cannot close the dialog. The back key is not changed here.
            dialog.setCanceledOnTouchOutside(false);

            m_Title    = (TextView) layout.findViewById(R.id.cdn_dialog_title);
            m_Message1 = (TextView) layout.findViewById(R.id.cdn_dialog_message1);
            m_Message2 = (TextView) layout.findViewById(R.id.cdn_dialog_message2);
            m_Yes      = (Button)   layout.findViewById(R.id.cdn_dialog_yes);
            m_No       = (Button)   layout.findViewById(R.id.cdn_dialog_no);
            onClickYes = null;
            onClickNo  = null;

            // Dismissal happens first, so the listener runs after the dialog has already closed.
            m_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The listener field is read at click time, so setButtonYes still takes effect
                    // after construction.
                    if(onClickYes!=null)
                        onClickYes.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                }
            });

            m_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(onClickNo!=null)
                        onClickNo.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);

                }
            });
        }

        public void show()
        {
            if(dialog !=null)
            {
               // With no "no" listener, the no button is hidden and yes loses its margins so it
               // stands alone. setButtonNo with a null listener therefore also hides the button
               // even though its text was set. The casts require both buttons to sit in a
               // LinearLayout.
               if(onClickNo==null) {
                   m_No.setVisibility(View.GONE);
                   LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)m_Yes.getLayoutParams();
                   params.setMargins(0,0,0,0);
                   m_Yes.setLayoutParams(params);

               }
               else {
                   LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)m_No.getLayoutParams();
                   // A 45 px margin on the inner side of each button leaves a 90 px gap between
                   // them.
                   params.setMargins(0,0,45,0);
                   m_No.setLayoutParams(params);
                   m_No.setVisibility(View.VISIBLE);
                   LinearLayout.LayoutParams  params1 = (LinearLayout.LayoutParams)m_Yes.getLayoutParams();
                   params1.setMargins(45,0,0,0);
                   m_Yes.setLayoutParams(params1);
               }
                dialog.show();
            }

        }




        /**
         * 设置标题
         * */
        public Builder setTitle(CharSequence title)
        {
            m_Title.setText(title);
            return this;
        }
        /**
         * 设置第一条信息
         * */
        public Builder setMessage1(CharSequence message)
        {
            m_Message1.setText(message);
            return this;
        }
        /**
         * 设置第二条信息
         * */
        public Builder setMessage2(CharSequence message)
        {
            m_Message2.setText(message);
            return this;
        }

        /**
         * A null listener makes the yes button only dismiss the dialog.
         */
        public Builder setButtonYes(CharSequence name,
                                    DialogInterface.OnClickListener listener)
        {
            m_Yes.setText(name);
            onClickYes =listener;
            return this;
        }

        public Builder setButtonNo(CharSequence name,
                                    DialogInterface.OnClickListener listener)
        {
            m_No.setText(name);
            onClickNo =listener;
            return this;
        }




    }

}
