/*
 * Builds the app's AlertDialog subclass through a fluent Builder: the setters only store values,
 * and create copies them onto a new BMAlertDialog. The dialog's onStart then centres the message
 * text when asked. Items, an adapter or multi-choice items are shown as a ListView set as the
 * dialog's custom view, which takes the place of a view from setView. A tap on a single-choice row
 * calls the item listener and dismisses. A tap on a multi-choice row updates the caller's
 * checkedItems and calls the multi-choice listener, and leaves the dialog open.
 */
package com.baidu.mapframework.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's alert dialog: a title, a message or a custom view or a list, and up to two buttons.
 */
public class BMAlertDialog extends AlertDialog {
    /**
     * Copied from the Builder in create and read in onStart.
     */
    private boolean contentCenter = false;

    protected BMAlertDialog(Context context) {
        super(context);
    }

    /**
     * Replaces the message while the dialog is shown.
     */
    public void updateMessage(CharSequence message) {
        setMessage(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // By onStart the dialog's views are built, so android.R.id.message can be found here but
        // not in create.
        if (contentCenter) {
            View message = findViewById(android.R.id.message);
            // The instanceof check also covers a dialog that has no message view.
            if (message instanceof TextView) {
                ((TextView) message).setGravity(Gravity.CENTER);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * setItems and setMultiChoiceItems share this field, so the later call's array wins.
         */
        private CharSequence[] items;
        private ListAdapter adapter;
        /**
         * setItems and setAdapter share this field, so the later call's listener wins.
         */
        private DialogInterface.OnClickListener itemListener;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        /**
         * Dialogs can be cancelled unless the caller turns it off.
         */
        private boolean cancelable = true;
        private boolean contentCenter = false;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            // Reads a string-array resource as the CharSequence items.
            return setItems(context.getResources().getTextArray(itemsId), listener);
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            itemListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            multiChoiceListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Centres the message text.
         */
        public Builder setContentCenter(boolean center) {
            contentCenter = center;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public BMAlertDialog create() {
            // Each create makes a new dialog from the stored values, so one Builder can make
            // several dialogs.
            final BMAlertDialog dialog = new BMAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.contentCenter = contentCenter;
            // A button is added only when it has text; with a null listener the button still
            // closes the dialog.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // A list takes priority: when items or an adapter is set, a view from setView is not
            // shown.
            if (items != null || adapter != null) {
                dialog.setView(buildList(dialog));
            } else if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            return dialog;
        }

        public BMAlertDialog show() {
            BMAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private ListView buildList(final BMAlertDialog dialog) {
            final ListView list = new ListView(context);
            // This mode shows items with the platform multiple-choice row layout and does not use
            // any adapter.
            if (checkedItems != null || multiChoiceListener != null) {
                list.setAdapter(new ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_multiple_choice, items));
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (checkedItems != null) {
                    // Only the first min(checkedItems.length, items.length) rows are pre-checked,
                    // e.g. 3 flags for 5 items set rows 0 to 2.
                    for (int i = 0; i < checkedItems.length && i < items.length; i++) {
                        list.setItemChecked(i, checkedItems[i]);
                    }
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // In CHOICE_MODE_MULTIPLE the ListView has already toggled the row when
                        // this runs, so isItemChecked gives the new state.
                        boolean checked = list.isItemChecked(position);
                        if (checkedItems != null && position < checkedItems.length) {
                            // The caller's array is written in place, so it holds the final
                            // choices after the dialog closes.
                            checkedItems[position] = checked;
                        }
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(dialog, position, checked);
                        }
                    }
                });
                return list;
            }
            // A given adapter is used as is; otherwise the items are shown with the platform
            // one-line row layout.
            list.setAdapter(adapter != null ? adapter
                    : new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                    // Dismissal comes after the listener, so the listener runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                }
            });
            return list;
        }
    }
}
