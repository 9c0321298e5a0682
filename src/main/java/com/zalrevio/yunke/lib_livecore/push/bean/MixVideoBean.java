package com.zalrevio.yunke.lib_livecore.push.bean;

/**
 * @describe 混流视频数据对象
 */
public class MixVideoBean {
    /**
     * 静态图片路径
     */
    public static final int TYPE_PIC = 0;
    /**
     * 直播流
     */
    public static final int TYPE_CAMERA = 1;
    /**
     * 视频文件对应路径必须是本地绝对路径
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * Values for renderMode. 0 (FILL) is the default used by the shorter constructors.
     */
    public static final int RENDER_TYPE_FILL = 0;
    public static final int RENDER_TYPE_FIT = 1;
    public static final int RENDER_TYPE_HIDDEN = 2;
    /**
     * 视频画面在数据流中起始点x的坐标
     */
    public float x;
    /**
     * 视频画面在数据流中起始点y的坐标
     */
    public float y;
    /**
     * 数据流宽
     */
    public float pushWidth;
    /**
     * 数据流高
     */
    public float pushHeight;
    /**
     * 层级  越大显示越顶层
     */
    public int zOrder;
    /**
     * 类型 0：图片 1：摄像头流 2：视频文件
     */
    public int type;
    /**
     * 视频 本地路径地址
     */
    public String path;

    /**
     * 如果是视频文件 这个是预先下载好的路径
     */
    public String localPath;

    /**
     * 画面显示模式
     * @see MixVideoBean#RENDER_TYPE_FILL，MixVideoBean#RENDER_TYPE_FIT，MixVideoBean#RENDER_TYPE_HIDDEN;
     */
    public int renderMode;

    /**
     * @param type        类型 1：摄像头流  2 视频文件 0：图片
     * @param x           视频画面在数据流中起始点x的坐标
     * @param y           视频画面在数据流中起始点y的坐标
     * @param pushWidth   数据流宽
     * @param pushHeight  数据流高
     * @param zOrder      层级  越大显示越顶层
     */
    public MixVideoBean(int type, float x, float y, float pushWidth, float pushHeight, int zOrder) {
        // Passes a null path, so beans built this way hold no resource path. renderMode still
        // becomes RENDER_TYPE_FILL through the next constructor.
        this(type,x,y,pushWidth, pushHeight, zOrder,null);
    }

    /**
     * @param type        类型 1：摄像头流  2 视频文件 0：图片
     * @param x           视频画面在数据流中起始点x的坐标
     * @param y           视频画面在数据流中起始点y的坐标
     * @param pushWidth   数据流宽
     * @param pushHeight  数据流高
     * @param zOrder      层级  越大显示越顶层
     * @param path        资源路径类型 视频数据：视频文件的相对路径或者绝对路径。图片数据：图片文件路径
     */
    public MixVideoBean(int type, float x, float y, float pushWidth, float pushHeight, int zOrder,
                        String path)
    {
        // Defaults renderMode to RENDER_TYPE_FILL. In the full constructor renderMode comes before
        // path, so keep that argument order when editing.
        this(type,x,y, pushWidth, pushHeight, zOrder,RENDER_TYPE_FILL ,path);
    }

    /**
     * @param type        类型 1：摄像头流  2 视频文件 0：图片
     * @param x           视频画面在数据流中起始点x的坐标
     * @param y           视频画面在数据流中起始点y的坐标
     * @param pushWidth   数据流宽
     * @param pushHeight  数据流高
     * @param zOrder      层级  越大显示越顶层
     * @param renderMode  画面显示模式 MixVideoBean.RENDER_TYPE_FILL，MixVideoBean.RENDER_TYPE_FIT，MixVideoBean.RENDER_TYPE_HIDDEN;
     * @param path        资源路径类型 视频数据：视频文件的相对路径或者绝对路径。图片数据：图片文件路径
     */
    public MixVideoBean(int type, float x, float y, float pushWidth, float pushHeight,
                        int zOrder, int renderMode, String path)
    {
        // Values are stored as given, with no range check on type, renderMode or sizes. localPath
        // is never set here and stays null until it is assigned directly.
        this.type = type;
        this.x = x;
        this.y = y;
        this.pushWidth = pushWidth;
        this.pushHeight = pushHeight;
        this.zOrder = zOrder;
        this.path = path;
        this.renderMode = renderMode;
    }

    @Override
    public String toString() {
        return "MixVideoBean{" +
                "type=" + type +
                ", x=" + x +
                ", y=" + y +
                ", pushWidth=" + pushWidth +
                ", pushHeight=" + pushHeight +
                ", zOrder=" + zOrder +
                ", path='" + path + '\'' +
                '}';
    }
}
