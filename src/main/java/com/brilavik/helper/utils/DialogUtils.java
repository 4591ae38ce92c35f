/*
 * Static builders for the app's dialogs. Each create or show method sets a layout into a Dialog
 * with MyDialogStyle, optionally pinned to the bottom at full width. It binds one shared click
 * handler to the button ids through setClick, and the show methods display the dialog at once.
 * Handlers dismiss the dialog before calling the listener. The address picker reads a bundled JSON
 * tree and drives three linked lists from it.
 */
package com.brilavik.helper.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.adapter.ChoosePoliticalStatusAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DialogUtils {

    public static MyDialog createLoadingDialog(Context context) {
        // Returned unshown, so the caller shows and dismisses it; the back key can still cancel
        // it, since only outside touches are disabled.
        MyDialog dialog = new MyDialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createUploadDialog(Context context, String message) {
        // Centered rather than bottom-pinned, and returned unshown with its message set, so the
        // caller controls dismissal.
        Dialog dialog = createDialog(context, R.layout.dialog_upload, false);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 提示框:message,左侧取消按钮文字,右侧确认按钮文字
     */
    public static void showDialog(Context context, String message, String cancelText, String confirmText, final OnDialogClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_confirm, false);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.dialog_cancel)).setText(cancelText);
        ((TextView) dialog.findViewById(R.id.dialog_confirm)).setText(confirmText);
        setClick(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs; any clicked id other than confirm goes to
                // onCancleClick, and a null listener throws NullPointerException here.
                dialog.dismiss();
                if (v.getId() == R.id.dialog_confirm) {
                    listener.onConfirmClick();
                } else {
                    listener.onCancleClick();
                }
            }
        }, R.id.dialog_cancel, R.id.dialog_confirm);
        dialog.show();
    }

    /**
     * 拍照 / 从相册选择 / 取消
     */
    public static void showBottomDialog(Context context, final OnBottomDialogClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_bottom, true);
        setClick(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.dialog_camera:
                        listener.onCamera();
                        break;
                    case R.id.dialog_photo:
                        listener.onPhoto();
                        break;
                    // Reached by dialog_cancel, the only other id bound.
                    default:
                        listener.onCancleClick();
                }
            }
        }, R.id.dialog_camera, R.id.dialog_photo, R.id.dialog_cancel);
        dialog.show();
    }

    /**
     * 男 / 女 / 取消
     */
    public static void showChooseSexDialog(Context context, final OnSexDialogClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_sex, true);
        setClick(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.dialog_boy:
                        listener.onBoy();
                        break;
                    case R.id.dialog_girl:
                        listener.onGirl();
                        break;
                    // dialog_cancel is the only other id bound, so it lands here.
                    default:
                        listener.onCancle();
                }
            }
        }, R.id.dialog_boy, R.id.dialog_girl, R.id.dialog_cancel);
        dialog.show();
    }

    /**
     * 政治面貌列表,点击第i行回调onStatus(i)
     */
    public static void choosePoliticalStatus(Context context, List<String> list, final OnPoliticalStatusDialogClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_political_status, true);
        RecyclerView recyclerView = dialog.findViewById(R.id.dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ChoosePoliticalStatusAdapter adapter = new ChoosePoliticalStatusAdapter(context, R.layout.item_choose_political_status, list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                dialog.dismiss();
                // position is the adapter row, which matches the index in list, so tapping the
                // third row calls onStatus(2).
                listener.onStatus(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        setClick(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancle();
            }
        }, R.id.dialog_cancel);
        dialog.show();
    }

    /**
     * 省市区三级选择,数据来自res/raw/address.json;点击区县后回调"省市区"文字与区县的6位区划代码
     */
    public static void showAddressDialog(final Context context, final OnAddressSecletClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_address, true);
        // Expected shape: an array of provinces with name and city, each city with name and area,
        // and each area with name and code.
        final JSONArray provinces = readAddress(context);
        final ListView provinceLv = dialog.findViewById(R.id.dialog_province);
        final ListView cityLv = dialog.findViewById(R.id.dialog_city);
        final ListView districtLv = dialog.findViewById(R.id.dialog_district);
        // Slot 0 holds the chosen province and slot 1 the chosen city; a final array lets the
        // shared click handler update them.
        final JSONObject[] chosen = new JSONObject[2];
        AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == provinceLv) {
                    chosen[0] = provinces.optJSONObject(position);
                    setNames(context, cityLv, chosen[0].optJSONArray("city"));
                    // Choosing a province clears the district list, so no district can be tapped
                    // until a city of the new province is chosen, which keeps chosen[1] consistent
                    // with chosen[0].
                    setNames(context, districtLv, new JSONArray());
                } else if (parent == cityLv) {
                    chosen[1] = chosen[0].optJSONArray("city").optJSONObject(position);
                    setNames(context, districtLv, chosen[1].optJSONArray("area"));
                } else {
                    JSONObject area = chosen[1].optJSONArray("area").optJSONObject(position);
                    dialog.dismiss();
                    // The text joins the three names with no separator, so province A, city B and
                    // area C give ABC; a missing key contributes an empty string.
                    listener.onAddressChoosed(chosen[0].optString("name") + chosen[1].optString("name")
                            + area.optString("name"), area.optString("code"));
                }
            }
        };
        for (ListView lv : new ListView[]{provinceLv, cityLv, districtLv}) {
            // Single choice mode with the activated row layout keeps the tapped row highlighted in
            // each list.
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(click);
        }
        setNames(context, provinceLv, provinces);
        // Simulated taps select the first province and its first city, so all three lists are
        // filled when the dialog opens; this needs at least one province with at least one city,
        // or the lookup hits null.
        provinceLv.performItemClick(null, 0, 0);
        cityLv.performItemClick(null, 0, 0);
        setClick(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        }, R.id.dialog_cancel);
        dialog.show();
    }

    private static Dialog createDialog(Context context, int layout, boolean bottom) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(layout);
        // Bottom dialogs span the full width and wrap their height; the others keep the style's
        // window layout.
        if (bottom) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static void setClick(Dialog dialog, View.OnClickListener click, int... ids) {
        for (int id : ids) {
            // Every id must exist in the dialog's layout; otherwise findViewById returns null and
            // this throws.
            dialog.findViewById(id).setOnClickListener(click);
        }
    }

    private static JSONArray readAddress(Context context) {
        // The start-of-input delimiter never matches again, so next returns the whole file as one
        // token.
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.address), "UTF-8").useDelimiter("\\A");
        try {
            return new JSONArray(scanner.next());
        } catch (JSONException e) {
            // A malformed file is rethrown unchecked, so the dialog fails to open with a
            // RuntimeException.
            throw new RuntimeException(e);
        } finally {
            // Closing the scanner also closes the raw resource stream.
            scanner.close();
        }
    }

    private static void setNames(Context context, ListView listView, JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each entry must be an object, and optString gives an empty name when its name key is
            // missing.
            names.add(array.optJSONObject(i).optString("name"));
        }
        // A fresh adapter over a new name list replaces the previous contents.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, names));
    }

    /**
     * Callbacks for the confirm and cancel buttons of showDialog.
     */
    public interface OnDialogClickListener {
        void onConfirmClick();

        void onCancleClick();
    }

    /**
     * Callbacks for showBottomDialog: camera, photo, or cancel.
     */
    public interface OnBottomDialogClickListener {
        void onCamera();

        void onPhoto();

        void onCancleClick();
    }

    public interface OnSexDialogClickListener {
        void onBoy();

        void onGirl();

        void onCancle();
    }

    public interface OnPoliticalStatusDialogClickListener {
        void onStatus(int position);

        void onCancle();
    }

    /**
     * Callbacks for showAddressDialog; adCode is the code string of the tapped area.
     */
    public interface OnAddressSecletClickListener {
        void onCancel();

        void onAddressChoosed(String addressText, String adCode);
    }
}
