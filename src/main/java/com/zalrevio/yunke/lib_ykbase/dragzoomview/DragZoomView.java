/*
 * A RelativeLayout that moves itself under one finger and, with two fingers, scales and rotates
 * itself about its center by setting its own translation, scale and rotation.
 * onInterceptTouchEvent keeps ancestors from taking the gesture, and onTouchEvent runs a small
 * state machine in moveType: ACTION_DOWN starts a drag, a second finger switches to zoom/rotate,
 * and each ACTION_MOVE applies only the change since the previous event. The fields translationX,
 * translationY, scale and rotation hold the running totals that are pushed to the view. When
 * enable is set, the scaled box goes to PositionCallBack on first finger down and last finger up.
 */
package com.zalrevio.yunke.lib_ykbase.dragzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 支持拖动 双指缩放旋转
 */
public class DragZoomView extends RelativeLayout {

    //位置回调  按下和抬起时上抛坐标
    public interface PositionCallBack {
        //开始 和  结束
        int EVENT_START = 0;
        int EVENT_END = 1;

        //事件类型、x、y、宽、高、缩放比例、角度
        void notifyPosition(int event, int x, int y, int width, int height, float scale, float rotation);
    }

    //移动类型
    private int moveType;

    //0  无 ；1 单指拖动 ；2 双指
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;

    //缩放计算相关
    private float scale = 1;
    /**
     * Any value of zero or below leaves scale uncapped; only an upper bound is enforced, with no
     * minimum.
     */
    private float maxScale = -1;
    /*触摸事件的InitialX,InitialY*/
    private float actionX, actionY;
    /*当前控件的translationX, translationY*/
    private float translationX, translationY, rotation;
    /*手指距离*/
    private float spacing;
    /*旋转的角度*/
    private float degree;
    private boolean isEnableDrag = true;
    private boolean isEnableZoom = true;
    /**
     * isEnableDrag is checked only at ACTION_DOWN, so turning it off during a drag does not stop
     * that drag; the zoom and rotation flags are checked on every move.
     */
    private boolean isEnableRotation = true;
    private PositionCallBack positionCallBack;

    //移动模块是否可用  坐标是否上抛出去
    private boolean enable = true;

    public DragZoomView(Context context) {
        this(context, null);
    }

    public DragZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the default onTouchEvent return true for ACTION_DOWN, which keeps
        // the following MOVE and UP events coming to this view.
        setClickable(true);
    }

    /**
     * attach  子View中  将他的父窗口申请不进行事件拦截  但是  本窗口的默认处理没有改变
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //触摸点为dragzoomview区域
        getParent().requestDisallowInterceptTouchEvent(true);
        // Asked on every intercept pass, so a scrolling parent cannot take over a gesture that
        // started inside this view; the default interception result is still returned.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理拖动、缩放、旋转  并在按下和抬起时回调位置
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            //发生Down事件
            case MotionEvent.ACTION_DOWN:

                //如果支持拖动
                if (isEnableDrag) {

                    //拖动的事件类型
                    moveType = DRAG;

                    //记录按下时候的位置 【这里的getRawX 是相对于整个屏幕的位置】
                    actionX = event.getRawX();
                    // Screen coordinates are used because view-relative coordinates shift as the
                    // view itself moves, which would feed the drag back into its own deltas.
                    actionY = event.getRawY();
                }
                if (enable && positionCallBack != null) {

                    //获取当前窗口的宽 高
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();

                    //计算缩放之后的宽、高
                    float scaleWidth = width * scale;
                    float scaleHeight = height * scale;

                    //因为缩放是从中间缩放的 所以  去计算实际上的坐标 在原始坐标的基础上 减去缩放后下降的 x 值/2|和 y 值/2
                    int x = (int) (getX() - (scaleWidth - width) / 2);
                    int y = (int) (getY() - (scaleHeight - height) / 2);

                    //将变化 通过接口 回调上去
                    positionCallBack.notifyPosition(PositionCallBack.EVENT_START, x, y, (int) scaleWidth, (int) scaleHeight, scale, rotation);
                }
                break;

            //【2】多点触碰
            case MotionEvent.ACTION_POINTER_DOWN:
                //我们两个功能 同时耦合在一起
                if (isEnableRotation || isEnableZoom) {

                    //设置移动类型
                    moveType = ZOOM;
                    //记录 间距  和 角度  【第二个手指按下】
                    spacing = getSpacing(event);
                    degree = getDegree(event);
                }
                break;

            //【3 手指抬起】发生PointUp事件
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger stops all movement, and since ACTION_DOWN only comes for
                // the first finger, the remaining finger cannot drag until every finger is up and
                // a new gesture begins.
                moveType = NONE;
                break;

            //抬起所有
            case MotionEvent.ACTION_UP:

                if (enable && positionCallBack != null) {
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();
                    float scaleWidth = width * this.scale;
                    float scaleHeight = height * this.scale;
                    int x = (int) (getX() - (scaleWidth - width) / 2);
                    int y = (int) (getY() - (scaleHeight - height) / 2);
                    positionCallBack.notifyPosition(PositionCallBack.EVENT_END, x, y, (int) scaleWidth, (int) scaleHeight, this.scale, rotation);
                }

                moveType = NONE;

                break;
            //发生Move事件,
            case MotionEvent.ACTION_MOVE:
                //单独的移动
                if (moveType == DRAG) {

                    //x轴的位移量 我们累加
                    translationX = translationX + event.getRawX() - actionX;
                    // The offset since the previous event is added to the total: actionX 100, raw
                    // x 130 and translationX 20 give translationX 50.
                    translationY = translationY + event.getRawY() - actionY;

                    //下面我们就设置 位移量到视图
                    setTranslationX(translationX);
                    // The totals are never read back from the view, so a translation set on the
                    // view elsewhere is overwritten on the next drag.
                    setTranslationY(translationY);

                    //actionX actionY 是上一次确立的位置。 这一次确立起终点
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                } else if (moveType == ZOOM) {
                    if (isEnableZoom) {

                        /*缩放比的改变是 成倍缩放*/
                        scale = scale * getSpacing(event) / spacing;
                        spacing = getSpacing(event);

                        //如果设置了最大缩放比例
                        if (maxScale > 0 && scale > maxScale) {
                            //最大缩放比例
                            scale = maxScale;
                        }
                        //比例赋值
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    if (isEnableRotation) {

                        //旋转 关联的是使用角度换算  后面统一用角度来设置 也就是(view.set/get)rotation()
                        rotation = rotation + getDegree(event) - degree;
                        degree = getDegree(event);
                        if (rotation > 360) {
                            rotation = rotation - 360;
                        }
                        // Each check shifts by one full turn, so 365 becomes 5 and -370 becomes
                        // -10, with no visible change to the view.
                        if (rotation < -360) {
                            rotation = rotation + 360;
                        }
                        setRotation(rotation);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public boolean isEnableDrag() {
        return isEnableDrag;
    }

    public boolean isEnableZoom() {
        return isEnableZoom;
    }

    public void setEnableZoom(boolean enableZoom) {
        isEnableZoom = enableZoom;
    }

    public boolean isEnableRotation() {
        return isEnableRotation;
    }

    public void setEnableRotation(boolean enableRotation) {
        isEnableRotation = enableRotation;
    }

    public void setEnableDrag(boolean enableDrag) {
        isEnableDrag = enableDrag;
    }

    public void setPositionCallBack(PositionCallBack positionCallBack) {
        this.positionCallBack = positionCallBack;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * 两点的距离 可以根据  index获取 x y 坐标
     * p1(α,β) 距离为 sqrt( (α-α1)² + (β-β1)²)
     */
    private float getSpacing(MotionEvent event) {
        // Only pointers 0 and 1 are measured, so a third finger is ignored; ZOOM is set only after
        // a second finger goes down and cleared on any pointer up, so two pointers exist whenever
        // this runs from ACTION_MOVE.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的角度
     */
    private float getDegree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 of the pointer-0 minus pointer-1 offset gives -180 to 180 degrees; dx 0 and dy 10
        // gives 90.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * 拖动、缩放、旋转任一可用时  置为可用
     */
    public boolean isEnable() {

        // This getter also sets enable back to true when any flag is on; nothing else but enable()
        // does, so after disable() callbacks stay off even if a flag is switched back on, until
        // enable() or this getter runs.
        if (isEnableDrag || isEnableRotation || isEnableZoom) {
            enable = true;
        }
        return enable;
    }

    public void enable() {
        enable = true;
        isEnableDrag = true;
        isEnableZoom = true;
        isEnableRotation = true;
    }

    public void disable() {
        enable = false;
        isEnableDrag = false;
        isEnableZoom = false;
        isEnableRotation = false;
    }

}
