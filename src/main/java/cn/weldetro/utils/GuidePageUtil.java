/*
 * Shows one-time guide overlays on top of a screen's view. Each method reads a boolean preference
 * flag; if the flag is not set, it builds a UniversalGuideViewDialog with one highlighted
 * rectangle and two icons, and stores the flag once that dialog is dismissed. Rectangles and icon
 * positions come from the passed view's left, top, right and bottom plus fixed offsets, some
 * converted with DensityUtils.dipToPx and some used as raw numbers. Three methods wait 1000 ms
 * through view.postDelayed. showGuidePageGoods runs at once and is also started from
 * showGuidePageSendTime's dismiss listener, so the send-time guide is followed by the goods guide
 * on the same view.
 */
package cn.weldetro.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.ui.dialog.UniversalGuideViewDialog;
import cn.weldetro.ui.widget.UniversalGuideView;

public class GuidePageUtil {
    public void showGuidePageSendMain(final Activity context, final View view) {
        // The flag is written only in the dismiss listener, so until a guide of this kind has been
        // dismissed once, each call schedules another one.
        boolean hasShowedEnsure = (boolean) PreferenceHelper.get("guide_page_send_main_showed", false);
        if (!hasShowedEnsure) {
            // The view coordinates are read inside the runnable one second after the call, so they
            // reflect the layout at that moment, not at the time of the call.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final UniversalGuideViewDialog universalGuideViewDialog = new UniversalGuideViewDialog(context);
                    universalGuideViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PreferenceHelper.put("guide_page_send_main_showed", true);
                        }
                    });
                    // The highlight covers the view's bounds but stops above the layout_time_tips
                    // child: its bottom is getBottom() minus that child's height. If the view has
                    // no such child, getHeight is called on null and throws.
                    universalGuideViewDialog.addHighlightRect(0, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() - view.findViewById(R.id.layout_time_tips).getHeight()))
                            .addIcon(0, R.drawable.pi_bangsong_fuceng2, 160, (view.getBottom() - view.findViewById(R.id.layout_time_tips).getHeight() - view.getTop()), new UniversalGuideView.OnIconClickListener() {
                                // Tapping this first icon does nothing. Its y equals the highlight
                                // height (bottom minus tips height minus top), and its x is a
                                // fixed 160.
                                @Override
                                public void onClick(UniversalGuideView.GuideIcon guideIcon) {

                                }
                            })
                            .addIcon(0, R.drawable.ic_bangsong_zhidao, view.getRight() / 2 - DensityUtils.dipToPx(context, 44), view.getBottom() + 320, new UniversalGuideView.OnIconClickListener() {
                                // Only this second icon closes the overlay. Its x is half the
                                // view's right edge minus 44 dip, and its y is 320 below the
                                // view's bottom. Dismissing fires the listener that stores the
                                // flag.
                                @Override
                                public void onClick(UniversalGuideView.GuideIcon guideIcon) {
                                    universalGuideViewDialog.dismiss();
                                }
                            })
                            .show();
                }
            }, 1000);
        }
    }

    /**
     * Same flow as showGuidePageSendMain with its own flag, plus a follow-up guide started on
     * dismiss.
     */
    public void showGuidePageSendTime(final Activity context, final View view) {
        boolean hasShowedEnsure = (boolean) PreferenceHelper.get("guide_page_send_time_showed", false);
        if (!hasShowedEnsure) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final UniversalGuideViewDialog universalGuideViewDialog = new UniversalGuideViewDialog(context);
                    universalGuideViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The flag is stored first, then the goods guide starts at once. That
                            // guide still does its own flag check, so it is skipped if it has
                            // already been seen.
                            PreferenceHelper.put("guide_page_send_time_showed", true);
                            showGuidePageGoods(context, view);
                        }
                    });
                    // The highlight is a full-width band from 175 to 225 dip below the view's top.
                    // showGuidePagePickTime uses the same band.
                    universalGuideViewDialog.addHighlightRect(0, new Rect(view.getLeft(), view.getTop() + DensityUtils.dipToPx(context, 175), view.getRight(), view.getTop() + DensityUtils.dipToPx(context, 225)))
                            .addIcon(0, R.drawable.pi_songdashijian_fuceng2, view.getRight() - DensityUtils.dipToPx(context, 208), 95, new UniversalGuideView.OnIconClickListener() {
                                @Override
                                public void onClick(UniversalGuideView.GuideIcon guideIcon) {

                                }
                            })
                            .addIcon(0, R.drawable.but_xiayibu, view.getRight() / 2 - DensityUtils.dipToPx(context, 44), view.getTop() + 148 + DensityUtils.dipToPx(context, 127), new UniversalGuideView.OnIconClickListener() {
                                // Dismissing here both stores the send-time flag and starts the
                                // goods guide through the dismiss listener.
                                @Override
                                public void onClick(UniversalGuideView.GuideIcon guideIcon) {
                                    universalGuideViewDialog.dismiss();
                                }
                            })
                            .show();
                }
            }, 1000);
        }
    }

    /**
     * Same band and timing as showGuidePageSendTime, but with its own flag and no follow-up guide.
     */
    public void showGuidePagePickTime(final Activity context, final View view) {
        boolean hasShowedEnsure = (boolean) PreferenceHelper.get("guide_page_pick_time_showed", false);
        if (!hasShowedEnsure) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final UniversalGuideViewDialog universalGuideViewDialog = new UniversalGuideViewDialog(context);
                    universalGuideViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PreferenceHelper.put("guide_page_pick_time_showed", true);
                        }
                    });
                    universalGuideViewDialog.addHighlightRect(0, new Rect(view.getLeft(), view.getTop() + DensityUtils.dipToPx(context, 175), view.getRight(), view.getTop() + DensityUtils.dipToPx(context, 225)))
                            .addIcon(0, R.drawable.pi_quhuoshijian_fuceng2, view.getRight() - DensityUtils.dipToPx(context, 210), 95, new UniversalGuideView.OnIconClickListener() {
                                @Override
                                public void onClick(UniversalGuideView.GuideIcon guideIcon) {

                                }
                            })
                            .addIcon(0, R.drawable.ic_bangsong_zhidao, view.getRight() / 2 - DensityUtils.dipToPx(context, 44), view.getTop() + 148 + DensityUtils.dipToPx(context, 127), new UniversalGuideView.OnIconClickListener() {
                                // This dismiss icon sits at top + 148 + 127 dip, the same position
                                // as in the send-time and goods guides.
                                @Override
                                public void onClick(UniversalGuideView.GuideIcon guideIcon) {
                                    universalGuideViewDialog.dismiss();
                                }
                            })
                            .show();
                }
            }, 1000);
        }
    }

    /**
     * Unlike the other three methods, this one runs immediately with no delay and reads the view's
     * current coordinates. When started from the send-time guide, it runs inside that dialog's
     * dismiss callback.
     */
    public void showGuidePageGoods(final Activity context, final View view) {
        boolean hasShowedEnsure = (boolean) PreferenceHelper.get("guide_page_goods_showed", false);
        if (!hasShowedEnsure) {
            final UniversalGuideViewDialog universalGuideViewDialog = new UniversalGuideViewDialog(context);
            universalGuideViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PreferenceHelper.put("guide_page_goods_showed", true);
                }
            });
            // Full-width band from 225 to 273 dip below the top, directly under the 175 to 225
            // band highlighted by the time guides.
            universalGuideViewDialog.addHighlightRect(0, new Rect(view.getLeft(), view.getTop() + DensityUtils.dipToPx(context, 225), view.getRight(), view.getTop() + DensityUtils.dipToPx(context, 273)))
                    .addIcon(0, R.drawable.pi_wupinxinxi_fuceng2, view.getRight() - DensityUtils.dipToPx(context, 270), 95, new UniversalGuideView.OnIconClickListener() {
                        @Override
                        public void onClick(UniversalGuideView.GuideIcon guideIcon) {

                        }
                    })
                    .addIcon(0, R.drawable.ic_bangsong_zhidao, view.getRight() / 2 - DensityUtils.dipToPx(context, 44), view.getTop() + 148 + DensityUtils.dipToPx(context, 127), new UniversalGuideView.OnIconClickListener() {
                        @Override
                        public void onClick(UniversalGuideView.GuideIcon guideIcon) {
                            universalGuideViewDialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
