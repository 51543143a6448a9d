/*
 * Shows an order's route on a map. refreshData stores the order response, takes the courier photo
 * and the sender, receiver and courier positions from it, and sends a track request for that
 * order. The request's success callback turns the track into the shared polyline and calls
 * drawOverlays. drawOverlays clears the map and redraws the line, a courier marker, and sender and
 * receiver markers whose icons depend on the host activity's order type, then fits the camera
 * around the points. Track reloads also run on every resume and on the refresh button, and the
 * marker bitmaps are released when the view and the fragment are destroyed.
 */
package cn.weldetro.ui.orderdetail.expressstatus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.R;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentTrackRequest;
import cn.weldetro.data.task.OrderTrackRequest;
import cn.weldetro.map.MapMarkerFactory;
import cn.weldetro.map.MapView;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdLatLngBounds;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.map.model.RrkdPolylineOptions;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.AgentTrackResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.OrderTrackModule;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 订单详情地图片段
 */
public class OrderDetailMapFragment extends OrderDetailFragment {
    private MapView mapView;
    /**
     * Screen size in pixels, passed to the camera update in fitBounds so the bounds are fitted to
     * the whole display.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Last value given to refreshData, either an OrderDetailResponse or an
     * AgentOrderDetailResponse; loadTrack reads it again to choose which request to send, and does
     * nothing while it is null.
     */
    private Object orderData;
    /**
     * One line object reused for every draw: color and width are set once in initDisplay, and each
     * track load with at least one point replaces its points; a load with no points leaves the
     * previous points in place.
     */
    private RrkdPolylineOptions trackLine = new RrkdPolylineOptions();

    /**
     * Where the courier marker goes; set from the order in refreshData when the status matches,
     * then replaced by the last track point after each non-empty track load.
     */
    private LatLng courierLatLng;
    private String courierHeadImg;
    private LatLng sendLatLng;
    private LatLng receiveLatLng;

    /**
     * Scratch list rebuilt on each drawOverlays from the courier, sender and receiver positions
     * and handed to fitBounds; the track line's own points are not included.
     */
    List<LatLng> trackPoints = new ArrayList<LatLng>();
    /**
     * Bitmaps used as courier marker icons, recycled together in recycleBitmaps; being a set, the
     * shared circleBitmap added on every redraw is held only once.
     */
    private HashSet<Bitmap> bitmapCache = new HashSet<>(3);

    /**
     * Reused output of addCircleBorder, created on its first call with a size taken from that
     * call's input, and recycled in onDestroy.
     */
    private Bitmap borderBitmap = null;
    /**
     * Reused output of circleCrop, which creates it again whenever it is missing or has been
     * recycled.
     */
    private Bitmap circleBitmap = null;

    @Override
    protected void initDisplay() {

        //获取屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //初始化轨迹线
        trackLine.setColor(getResources().getColor(R.color.common_theme));
        // Width is given as 5dp and converted to pixels, so the line keeps the same visual
        // thickness across screen densities.
        trackLine.setWidth(DensityUtils.dip2px(getActivity(), 5f));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_map, null);

        mapView = (MapView) rootView.findViewById(R.id.view_orderdetail_map);
        mapView.hideZoomControls(false);

        // The refresh button sends the track request again for the stored order; it has no effect
        // until refreshData has supplied one.
        rootView.findViewById(R.id.RefreshView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTrack();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the map and the two shared drawing bitmaps; the marker bitmaps in bitmapCache
        // were already handled in onDestroyView.
        mapView.destroy();
        if (circleBitmap != null) {
            circleBitmap.recycle();
        }
        if (borderBitmap != null) {
            borderBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.resume();
        // Requests the track on every resume, so the courier position is current after returning
        // to the screen; does nothing before refreshData.
        loadTrack();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.pause();
    }

    /**
     * Nothing is deferred here: loading starts from refreshData, onResume and the refresh button.
     */
    @Override
    protected void onLazyLoad() {

    }

    /**
     * Stores obj, reads the courier photo and positions according to the response type, and sends
     * the matching track request. A null obj or any other type only replaces the stored order, and
     * the position fields keep their earlier values.
     */
    @Override
    public void refreshData(Object obj) {
        super.refreshData(obj);
        this.orderData = obj;

        if(this.orderData != null) {
            // 加载轨迹
            if(obj instanceof OrderDetailResponse) {
                // 普通订单
                OrderDetailResponse data = (OrderDetailResponse)this.orderData;
                this.courierHeadImg = data.courierheadimg;

                // The order's own courier position is used only in status 4; other statuses leave
                // courierLatLng as it was, and a later non-empty track overrides it either way.
                switch (data.status) {
                    case 4:
                        if (!TextUtils.isEmpty(data.courierlat) && !TextUtils.isEmpty(data.courierlon)) {
                            // Coordinates arrive as strings; Double.valueOf throws
                            // NumberFormatException if a non-empty value is not a number.
                            this.courierLatLng = new LatLng(Double.valueOf(data.courierlat), Double.valueOf(data.courierlon));
                        }
                        break;
                    default:
                        break;
                }

                // The request goes out before the sender and receiver positions below are set; its
                // callback's drawOverlays reads whatever values those fields hold when it runs.
                loadOrderTrack(data.goodsnum);

                if (!TextUtils.isEmpty(data.sendlat) && !TextUtils.isEmpty(data.sendlon)) {
                    this.sendLatLng = new LatLng(Double.valueOf(data.sendlat), Double.valueOf(data.sendlon));
                }
                // Receive coordinates are numbers, and a 0 in either one is treated as absent.
                if (data.receivelat != 0 && data.receivelon != 0) {
                    this.receiveLatLng = new LatLng(data.receivelat, data.receivelon);
                }
            } else if(obj instanceof AgentOrderDetailResponse) {
                // 代购与新单代
                AgentOrderDetailResponse data = (AgentOrderDetailResponse)this.orderData;
                // Help orders carry the courier photo in a nested courierInfo object, which may be
                // null; other agent orders carry it directly.
                if(data.isHelpOrder()) {
                    AgentOrderDetailResponse.CourierInfo courierInfo = data.courierInfo;
                    if(courierInfo != null) {
                        this.courierHeadImg = courierInfo.courierHead;
                    }
                } else {
                    this.courierHeadImg = data.courierhead;
                }

                // Same rule as for ordinary orders, but keyed on state 2.
                switch (data.state) {
                    case 2:
                        if (!TextUtils.isEmpty(data.courierlat) && !TextUtils.isEmpty(data.courierlon)) {
                            this.courierLatLng = new LatLng(Double.valueOf(data.courierlat), Double.valueOf(data.courierlon));
                        }
                        break;
                    default:
                        break;
                }

                loadAgentTrack(data.buyid);

                if (!TextUtils.isEmpty(data.sendlat) && !TextUtils.isEmpty(data.sendlon)) {
                    this.sendLatLng = new LatLng(Double.valueOf(data.sendlat), Double.valueOf(data.sendlon));
                }
                if (data.receivelat != 0 && data.receivelon != 0) {
                    this.receiveLatLng = new LatLng(data.receivelat, data.receivelon);
                }
            }
        }
    }

    /**
     * Sends the same request refreshData chose, picked again from the stored response's type; any
     * other type is ignored.
     */
    private void loadTrack() {
        if(this.orderData != null) {
            // 加载轨迹
            if(this.orderData instanceof OrderDetailResponse) {
                // 普通订单
                OrderDetailResponse data = (OrderDetailResponse)this.orderData;
                loadOrderTrack(data.goodsnum);
            } else if(this.orderData instanceof AgentOrderDetailResponse) {
                // 代购与新单代
                AgentOrderDetailResponse data = (AgentOrderDetailResponse)this.orderData;
                loadAgentTrack(data.buyid);
            }
        }
    }

    /**
     * Shows a progress dialog and sends the agent track request. On success it rebuilds the track
     * line and redraws; on failure it only hides the dialog and shows the server's message,
     * leaving the map as it was.
     */
    private void loadAgentTrack(String buyid) {
        showProgressDialog();
        AgentTrackRequest agentTrackH8Task = new AgentTrackRequest(buyid);
        agentTrackH8Task.setHandler(new ResponseCallback<AgentTrackResponse>() {
            @Override
            public void onSuccess(AgentTrackResponse agentTrackResponse) {
                final List<LatLng> list = new ArrayList<>();
                // A null response or an empty track skips straight to drawOverlays, which redraws
                // with the old line and the old courier position.
                if (agentTrackResponse != null){
                    final List<AgentTrackResponse.TrackdataBean> trackdata = agentTrackResponse.trackdata;
                    if (trackdata != null && trackdata.size() > 0){
                        // A single point is paired with a copy moved 0.00001 degrees in both
                        // latitude and longitude so the line has two points; e.g. (31.2, 121.4)
                        // also gets (31.20001, 121.40001).
                        if (trackdata.size() == 1){
                            list.add(new LatLng(trackdata.get(0).lat, trackdata.get(0).lon));
                            list.add(new LatLng(trackdata.get(0).lat + 0.00001, trackdata.get(0).lon + 0.00001));
                        }else if (trackdata.size() >= 2){
                            for (int i = 0 ; i < trackdata.size() ; i ++){
                                list.add(new LatLng(trackdata.get(i).lat, trackdata.get(i).lon));
                            }
                        }
                        // The last track entry becomes the courier's position, replacing any value
                        // set by refreshData.
                        OrderDetailMapFragment.this.courierLatLng = new LatLng(Double.valueOf(trackdata.get(trackdata.size() - 1).lat), Double.valueOf(trackdata.get(trackdata.size() - 1).lon));
                        trackLine.setPoints(list);
                    }
                }

                // Redraws even when no track came back, so the markers taken from refreshData
                // still appear.
                drawOverlays();

                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), error);
            }
        });
        agentTrackH8Task.send(this);
    }

    /**
     * Same flow as loadAgentTrack for ordinary orders, keyed by the order's goodsnum and reading
     * the Latitude and Longitude fields.
     */
    private void loadOrderTrack(String goodsid) {
        showProgressDialog();
        OrderTrackRequest orderTrackTask = new OrderTrackRequest(goodsid);
        orderTrackTask.setHandler(new ResponseCallback<OrderTrackModule>() {
            @Override
            public void onSuccess(OrderTrackModule orderTrackModule) {
                final List<LatLng> list = new ArrayList<>();
                if (orderTrackModule != null){
                    final List<OrderTrackModule.TrackData> trackdata = orderTrackModule.trackdata;
                    if (trackdata != null && trackdata.size() > 0){
                        if (trackdata.size() == 1){
                            list.add(new LatLng(trackdata.get(0).Latitude, trackdata.get(0).Longitude));
                            list.add(new LatLng(trackdata.get(0).Latitude + 0.00001, trackdata.get(0).Longitude + 0.00001));
                        }else if (trackdata.size() >= 2){
                            for (int i = 0 ; i < trackdata.size() ; i ++){
                                list.add(new LatLng(trackdata.get(i).Latitude, trackdata.get(i).Longitude));
                            }
                        }
                        OrderDetailMapFragment.this.courierLatLng = new LatLng(Double.valueOf(trackdata.get(trackdata.size() - 1).Latitude), Double.valueOf(trackdata.get(trackdata.size() - 1).Longitude));
                        trackLine.setPoints(list);
                    }
                }

                drawOverlays();

                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), error);
            }
        });
        orderTrackTask.send(this);
    }

    /**
     * Rebuilds the whole map from the fields: track line, courier marker, sender and receiver
     * markers, then the camera. A courier marker built from a photo is added later, from the image
     * callback, after the camera has already been fitted.
     */
    private void drawOverlays() {

        // Starts from an empty map so that repeated loads replace the overlays instead of stacking
        // them.
        mapView.clearOverlays();

        // 绘制轨迹
        if (trackLine.isValid()) {
            mapView.addPolyline(trackLine);
        }

        // 绘制路代
        if (this.courierLatLng != null) {
            // Copied now because the image callback runs later, possibly after a newer load has
            // replaced courierLatLng.
            final LatLng cacheLatLng = new LatLng(this.courierLatLng.latitude, this.courierLatLng.longitude);

            if (!TextUtils.isEmpty(courierHeadImg)) {
                // The photo loads asynchronously; if loading fails or is cancelled, no courier
                // marker is added at all.
                ImageLoader.getInstance().loadImage(courierHeadImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        Activity activity = getActivity();
                        // The callback can arrive after the screen has closed, so drawing for a
                        // finishing or destroyed activity is skipped; isDestroyed exists only from
                        // API 17, hence the version check.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(activity.isDestroyed()) {
                                return;
                            }
                        }

                        // An image with zero width or height gets the default courier drawable
                        // instead, the same one used when there is no photo URL.
                        if(loadedImage.getHeight() == 0 || loadedImage.getWidth() == 0) {
                            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.pic_ziyouren_jiazai2);
                            BitmapDescriptor overlayIcon = BitmapDescriptorFactory
                                    .fromBitmap(iconBitmap);

                            OverlayOptions ooA = new MarkerOptions().icon(overlayIcon)
                                    .position(cacheLatLng).zIndex(2);
                            Marker marker = (Marker) mapView.getBaiduMap().addOverlay(ooA);
                            bitmapCache.add(iconBitmap);
                        } else {
                            // The icon is 30dp square in pixels; the white ring added below makes
                            // it 2dp larger on each side.
                            int circleWidth = DensityUtils.dip2px(getActivity(), 30);
                            int circleHeight = circleWidth;

                            Bitmap courierIconBitmap = circleCrop(
                                    loadedImage,
                                    circleWidth,circleHeight);

                            // Either case leaves this draw without a courier marker.
                            if(courierIconBitmap == null) {
                                return;
                            }

                            if(courierIconBitmap.isRecycled()) {
                                return;
                            }

                            // The cropped icon is scaled to the same size again and framed with a
                            // 2dp white ring; addCircleBorder recycles the scaled bitmap it is
                            // given and returns the shared borderBitmap.
                            Bitmap overlayBorderBitmap = addCircleBorder(
                                    BitmapUtils.scaleBitmap(courierIconBitmap, circleWidth, circleHeight),
                                    Color.WHITE, DensityUtils.dip2px(getActivity(), 2));

                            BitmapDescriptor overlayIcon = BitmapDescriptorFactory
                                    .fromBitmap(overlayBorderBitmap);

                            OverlayOptions ooA = new MarkerOptions().icon(overlayIcon)
                                    .position(cacheLatLng).zIndex(2);
                            Marker marker = (Marker) mapView.getBaiduMap().addOverlay(ooA);
                            // This adds the shared circleBitmap to the set, so recycleBitmaps also
                            // recycles it; the next circle crop then makes a new one.
                            bitmapCache.add(courierIconBitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                // Without a photo URL the default drawable is decoded on each draw and tracked in
                // bitmapCache, so it is recycled along with the view.
                Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pic_ziyouren_jiazai2);
                BitmapDescriptor overlayIcon = BitmapDescriptorFactory
                        .fromBitmap(iconBitmap);

                OverlayOptions ooA = new MarkerOptions().icon(overlayIcon)
                        .position(cacheLatLng).zIndex(2);
                Marker marker = (Marker) mapView.getBaiduMap().addOverlay(ooA);
                bitmapCache.add(iconBitmap);
            }
        }

        // 绘制发货点
        if (this.sendLatLng != null) {
            // Sender and receiver icons depend on the order type reported by the host activity.
            int senduserResid = getSendIconResId();
            addSendMarker(this.mapView, this.sendLatLng.latitude, this.sendLatLng.longitude, senduserResid);
        }

        // 绘制收货点
        if (this.receiveLatLng != null) {
            int receiverResid = getReceiveIconResId();
            addReceiveMarker(this.mapView, this.receiveLatLng.latitude, this.receiveLatLng.longitude, receiverResid);
        }

        // 根据数据调整视角
        trackPoints.clear();
        // Bounds cover only the courier, sender and receiver positions.
        if (this.courierLatLng != null) {
            trackPoints.add(this.courierLatLng);
        }

        if (this.sendLatLng != null) {
            trackPoints.add(this.sendLatLng);
        }

        if (this.receiveLatLng != null) {
            trackPoints.add(this.receiveLatLng);
        }

        // fitBounds leaves the camera unchanged when none of these points passes isValidLatLng.
        fitBounds(mapView, trackPoints);
    }

    /**
     * Draws a ring of the given color and width on the shared borderBitmap, then draws bitmap
     * inside it at an offset of lineWidth, so the output is lineWidth larger on every side: a 60px
     * icon with a 4px line gives 68x68. borderBitmap is sized on the first call only and is drawn
     * over without being cleared. The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    public Bitmap addCircleBorder(Bitmap bitmap, int paintColor, int lineWidth) {
        if(borderBitmap == null) {
            borderBitmap = Bitmap.createBitmap(bitmap.getWidth() + lineWidth*2, bitmap.getHeight()+ lineWidth*2, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(borderBitmap);

        Paint paint = new Paint();

        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // Drawing goes to an offscreen layer over a fixed rectangle from the origin, which
        // restoreToCount below composites back onto borderBitmap.
        int saveCount= canvas.saveLayer(0, 0, 720, 1080, null, saveFlags);

        paint.setAntiAlias(true); //设置画笔
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE); //空心效果
        paint.setStrokeWidth(lineWidth); //宽度

        int radius;
        // The radius is half the shorter side; integer division already rounds down, so 61x60
        // gives 30.
        if (bitmap.getWidth() <= bitmap.getHeight()) {
            radius = (int)(Math.floor(bitmap.getWidth()/2));
        } else {
            radius = (int)(Math.floor(bitmap.getHeight()/2));
        }

        // Centering at radius + lineWidth places the ring around the bitmap drawn at offset
        // lineWidth; the stroke straddles the radius by half its width on each side.
        canvas.drawCircle(radius + lineWidth, radius + lineWidth, radius, paint);
        canvas.drawBitmap(bitmap, lineWidth, lineWidth, paint);
        // The input is recycled here and must not be drawn again.
        bitmap.recycle();

        canvas.restoreToCount(saveCount);

        return borderBitmap;
    }

    /**
     * Cuts source into a circle on the shared circleBitmap: it scales source to width x height,
     * paints an opaque disc, then draws the scaled image with SRC_IN. The disc is centered at
     * width/2 with radius width/2 - 4, so a 60px target gives a disc of radius 26 at (30, 30) with
     * a 4px transparent margin. Only width sets the disc, and height only sizes the bitmap.
     */
    public Bitmap circleCrop(Bitmap source, int width, int height) {

        if(circleBitmap == null || circleBitmap.isRecycled()) {
            circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // A zero-size input returns null, even though circleBitmap may already have been created
        // above for later calls.
        if(source.getHeight() == 0 || source.getWidth() == 0) {
            return null;
        }

        Bitmap cropTempBitmap = BitmapUtils.scaleBitmap(source, width, height);

        Canvas xfermodeCanvas = null;
        // If the Canvas cannot be built, the shared bitmap is returned unchanged, without the new
        // image, and source is not recycled.
        try {
            xfermodeCanvas = new Canvas(circleBitmap); //读取图片
        } catch(RuntimeException e) {

        }

        if(xfermodeCanvas == null) {
            return circleBitmap;
        }

        int saveFlags = Canvas.ALL_SAVE_FLAG;
        int saveCount= xfermodeCanvas.saveLayer(0, 0, 720, 1080, null, saveFlags);

        Paint p = new Paint();

        p.setAntiAlias(true);

        xfermodeCanvas.drawARGB(0, 0, 0, 0);

        // Only the disc's alpha matters: SRC_IN keeps the image's pixels where the disc is painted
        // and drops them everywhere else.
        p.setColor(0xFF424242);

        int radius = (int) Math.floor(width/2);
        xfermodeCanvas.drawCircle(radius, radius, radius - 4, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        xfermodeCanvas.drawBitmap(cropTempBitmap, 0, 0, p);

        p.setXfermode(null);

        // Both the loaded image and its scaled copy are freed; circleBitmap now holds the result.
        source.recycle();
        cropTempBitmap.recycle();

        xfermodeCanvas.restoreToCount(saveCount);

        return circleBitmap;
    }

    /**
     * Receiver icon: type 4 gets its own icon, while type 3 and every other type share the
     * receiving-point icon.
     */
    private int getReceiveIconResId() {
        int orderType = getOrderType();

        switch (orderType) {
            //混单
            case 4: {
                return R.drawable.ic_guiji_bang;
            }
            //代购
            case 3: {
                return R.drawable.ic_guiji_shouhuodi;
            }
            default: {
                return R.drawable.ic_guiji_shouhuodi;
            }
        }
    }

    /**
     * Falls back to type 1 when the fragment is not attached to an OrderDetailActivity, including
     * when getActivity returns null, since instanceof is false for null.
     */
    private int getOrderType() {
        /***
         * 返回当前订单类型(与订单详情常量相同)
         */

        int orderType = 1;

        FragmentActivity fatherActivity = getActivity();
        if (fatherActivity instanceof OrderDetailActivity) {
            OrderDetailActivity activity = (OrderDetailActivity)fatherActivity;
            orderType = activity.getOrderType();
        }

        return orderType;
    }

    /**
     * Sender icon: types 4, 3 and 2 each have their own icon; any other type, including the
     * fallback 1, gets the default sending-point icon.
     */
    private int getSendIconResId() {
        int orderType = getOrderType();

        switch (orderType) {
            //混单
            case 4: {
                return R.drawable.ic_guiji_bang;
            }
            //代购
            case 3: {
                return R.drawable.ic_guiji_mai;
            }
            //取件订单
            case 2: {
                return R.drawable.ic_dingdan_qu;
            }
            default: {
                return R.drawable.ic_guiji_fahuodi;
            }
        }
    }

    /**
     * Sender and receiver markers are built by MapMarkerFactory with no title, and their bitmaps
     * are not added to bitmapCache.
     */
    private void addSendMarker(MapView mapView, double lat, double lon, int resid) {

        RrkdLatLng userLatLng = new RrkdLatLng(lat, lon);
        RrkdMarker.RrkdMarkerOptions userOptions = MapMarkerFactory
                .createMarkerOptions(getActivity(), userLatLng, resid, null, 1);

        mapView.addMarker(userOptions);
    }

    private void addReceiveMarker(MapView mapView, double lat, double lon, int resid) {

        RrkdLatLng userLatLng = new RrkdLatLng(lat, lon);
        RrkdMarker.RrkdMarkerOptions userOptions = MapMarkerFactory
                .createMarkerOptions(getActivity(), userLatLng, resid, (CharSequence)null, 1);

        mapView.addMarker(userOptions);
    }

    /**
     * 根据覆盖物重新生成显示区域
     *
     * @param aMap
     * @param points 不能为null
     */
    private void fitBounds(MapView aMap, List<LatLng> points) {
        // tLatlng tracks the top-left corner (highest latitude, lowest longitude) and blatlng the
        // bottom-right corner (lowest latitude, highest longitude); each point can move either
        // coordinate of a corner on its own.
        LatLng tLatlng = null;
        LatLng blatlng = null;

        for (LatLng latlng : points) {
            if(!isValidLatLng(latlng)) {
                continue;
            }

            // The first valid point seeds both corners; a single point gives a zero-size box that
            // the padding below widens.
            if (tLatlng == null || blatlng == null) {
                tLatlng = new LatLng(latlng.latitude, latlng.longitude);
                blatlng = new LatLng(latlng.latitude, latlng.longitude);
            } else {
                if (latlng.latitude > tLatlng.latitude) {
                    tLatlng = new LatLng(latlng.latitude, tLatlng.longitude);
                }
                if (latlng.longitude < tLatlng.longitude) {
                    tLatlng = new LatLng(tLatlng.latitude, latlng.longitude);
                }
                if (latlng.latitude < blatlng.latitude) {
                    blatlng = new LatLng(latlng.latitude, blatlng.longitude);
                }
                if (latlng.longitude > blatlng.longitude) {
                    blatlng = new LatLng(blatlng.latitude, latlng.longitude);
                }
            }
        }

        // Example: points (31.2, 121.5) and (31.3, 121.4) give corners (31.3, 121.4) and (31.2,
        // 121.5), which the padding turns into (31.31, 121.39) and (31.19, 121.51).
        if (tLatlng != null && blatlng != null) {
            // 调整显示效果，四个边各加0.01
            RrkdLatLng adjustedLeftTop = new RrkdLatLng(tLatlng.latitude + 0.01, tLatlng.longitude - 0.01);
            RrkdLatLng adjustedRightBottom = new RrkdLatLng(blatlng.latitude - 0.01, blatlng.longitude + 0.01);

            //用自定义的展示区域，构造出一个LatLngBounds类
            RrkdLatLngBounds rrkdLatLngBounds = new RrkdLatLngBounds.LatLngBoundsBuilder()
                    .include(adjustedLeftTop).include(adjustedRightBottom).build();

            //按区域与屏幕大小调整地图视角
            aMap.applyCameraUpdate(RrkdCameraUpdateFactory.newLatLngBounds(rrkdLatLngBounds, this.screenWidth, this.screenHeight));
        }
    }

    /**
     * A point counts only if both its latitude and its longitude are above zero; a 0 or any
     * negative value, south of the equator or west of Greenwich, is left out of the bounds.
     */
    public boolean isValidLatLng(LatLng latLng) {
        if (latLng.latitude > 0 && latLng.longitude > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Marker bitmaps are freed together with the view, while borderBitmap waits for onDestroy.
        recycleBitmaps();
    }

    protected void recycleBitmaps() {
        // Any exception ends the loop and skips the clear, and nothing is reported.
        try {
            for(Bitmap bitmap : this.bitmapCache) {
                bitmap.recycle();
            }

            this.bitmapCache.clear();
        } catch(Exception e) {

        }
    }
}
