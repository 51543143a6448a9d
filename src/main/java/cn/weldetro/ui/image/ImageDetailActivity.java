/*
 * Shows a swipeable, zoom-capable pager of images with a "current/total" counter and, for album
 * images, a delete button. readIntent collects the image URLs from the launching intent, either
 * directly as a list or array or from image beans, and initContentView then feeds them to the
 * pager adapter. createTitleView writes into indexText, so it needs initContentView to have run
 * first. A delete sends the current bean's id to the server, and on success it removes that image
 * from the signed-in user's album and closes the screen.
 */
package cn.weldetro.ui.image;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.DeleteAlbumImageRequest;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.User;
import cn.weldetro.ui.adapter.ImageDetailPagerAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageDetailActivity extends SimpleActivity implements View.OnClickListener {

    private HackyViewPager viewPager;
    private ImageDetailPagerAdapter adapter;
    /**
     * Page to open first, or -1 when neither index extra was sent, in which case the pager keeps
     * its default page.
     */
    private int index;
    private List<OrderDetailResponse.ImageBean> imageBeans;
    private String title;
    private ActionBarLayout actionBar;
    private TextView indexText;
    private Button deleteButton;
    private boolean canDelete = true;

    private List<String> imageUrls;

    @Override
    protected void readIntent() {
        Intent intent = getIntent();

        // the older screens send the index, the urls (an array) and the delete flag as "extra_image", String[] and "canDel"
        index = intent.getIntExtra("extra_image_index", intent.getIntExtra("extra_image", -1));
        Object urls = intent.getSerializableExtra("extra_image_urls");
        // An array is copied into a mutable ArrayList, and anything else is cast as a list, so a
        // missing extra leaves imageUrls null.
        imageUrls = urls instanceof String[] ? new ArrayList<>(Arrays.asList((String[]) urls)) : (List<String>) urls;
        imageBeans = (List<OrderDetailResponse.ImageBean>) intent.getSerializableExtra("imagebeans");
        canDelete = intent.getBooleanExtra("extra_can_delete", intent.getBooleanExtra("canDel", true));

        // Bean URLs replace any URL list sent, so pager position N and imageBeans index N refer to
        // the same image, which currentImageId relies on.
        if (imageBeans != null) {
            imageUrls = new ArrayList<>();
            for (OrderDetailResponse.ImageBean imageBean: imageBeans) {
                imageUrls.add(imageBean.imgurl);
            }
        }

        // A null or empty list shows the error and leaves title null.
        if (imageUrls != null && imageUrls.size() != 0) {
            title = intent.getStringExtra("title");
        } else {
            showError("图片不存在");
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.image_detail_pager);

        indexText = (TextView) findViewById(R.id.tv_index_page);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        adapter = new ImageDetailPagerAdapter(this, imageUrls);

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one loaded, so nearby swipes need no
        // reload.
        viewPager.setOffscreenPageLimit(4);
        // The button appears only when beans were passed, because the id to delete comes from a
        // bean and not from a bare URL.
        deleteButton.setVisibility(imageBeans != null && imageBeans.size() > 0 && canDelete ? View.VISIBLE : View.GONE);

        if (index != -1) {
            viewPager.setCurrentItem(index);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StringBuilder tvIndexText = new StringBuilder();
                // Positions are zero-based, so position 2 of 5 images reads "3/5".
                tvIndexText.append(position + 1).append("/").append(imageUrls.size());
                indexText.setText(tvIndexText.toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStartShow() {

    }

    @Override
    protected View createTitleView() {
        actionBar = new ActionBarLayout(this);

        StringBuilder tvIndexText = new StringBuilder();
        // Sets the counter for the starting page, since onPageSelected fires only on later page
        // changes; index 0 with 3 URLs gives "1/3".
        tvIndexText.append(index + 1).append("/").append(imageUrls.size());
        indexText.setText(tvIndexText.toString());

        actionBar.setTitle(title);
        actionBar.setLeftImageButton(R.drawable.ic_daohang_fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete: {
                // Null when no beans were sent or the current page lies beyond the bean list.
                String imgIds = currentImageId();

                if (TextUtils.isEmpty(imgIds)) {
                    showMessage("当前图片不存在");
                    break;
                }

                deleteImage(imgIds);
            }
            break;
        }
    }

    private String currentImageId() {
        // The bounds check keeps get() from throwing when there are fewer beans than pages.
        if (imageBeans != null && (imageBeans.size() - 1) >= viewPager.getCurrentItem()) {
            return imageBeans.get(viewPager.getCurrentItem()).id;
        }

        return null;
    }

    private void deleteImage(String imgids) {

        DeleteAlbumImageRequest task = new DeleteAlbumImageRequest(imgids);
        task.setHandler(new ResponseCallback<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(String s) {

                showMessage("删除成功！");

                User account = RrkdApplication.getInstance().getAccountManager().getUser();
                List<ImageEntity> list = account.getMyalbum();
                // Rebuilds the album without every entry whose imgid equals the deleted id, and
                // null entries are dropped along the way.
                List<ImageEntity> newlist = new ArrayList<>();
                for (ImageEntity entry : list)
                    if (entry != null && !imgids.equals(entry.imgid))
                        newlist.add(entry);
                account.setMyalbum(newlist);

                // The pager is not updated in place, so the screen closes once the deletion
                // succeeds.
                finish();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }
        });
        // The callbacks above fire around this request, with onStart showing the loading indicator
        // and onFinish dismissing it.
        task.send(this);
    }
}
