/*
 * Mounts the view managers of RNCustomViewPackage in a UIManagerModule over a root FrameLayout in
 * a resumed activity, then creates views by tag and drives them. Drag-zoom views receive synthetic
 * MotionEvents through touch, and the tests check the notifyPosition events, the scale and the
 * rotation. RNDragZoomModule's disable, enable and getStatus are checked by tag, including calls
 * made from another thread. Camera views are checked against the render view held inside
 * PushHelper's push manager, which is read by reflection.
 */
package com.zalrevio.yunke.llhkb.rnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.UIManagerModule;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.llhkb.ReactTestSupport;
import com.zalrevio.yunke.llhkb.rnview.dragzoom.RNDragZoomModule;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNCustomViewPackageTest {
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNCustomViewPackage viewPackage = new RNCustomViewPackage();
    private UIManagerModule ui;
    private int rootTag;

    @Before
    public void mountRoot() {
        // The UIManagerModule knows only this package's view managers. It is registered on the
        // test context before any view is created.
        ui = new UIManagerModule(js.context, viewPackage.createViewManagers(js.context));
        js.context.registerNativeModule(ui);
        FrameLayout root = new FrameLayout(js.resumeActivity());
        js.context.getCurrentActivity().setContentView(root);
        // The returned tag is the parent tag for every createView call below.
        rootTag = ui.addRootView(root);
    }

    private View dragZoomView(int tag) {
        // maxScale is passed as the string "2.5" and banRotation as true. The id "v" + tag, e.g.
        // "v5", is what the events carry.
        ui.createView(tag, "RNTYKDragZoomView", rootTag, JavaOnlyMap.of("id", "v" + tag, "banRotation", true, "maxScale", "2.5"));
        // Runs queued main-looper work before the view is resolved by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ui.resolveView(tag);
    }

    /**
     * xy holds x,y pairs, one pair per pointer, with ids 0, 1 and so on; e.g. (0,0,100,0) gives
     * two pointers. An odd trailing value is ignored.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, buttons, device, edge flags, source
        // and flags are 0, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerDragReportsStartAndTheMovedPosition() {
        View view = dragZoomView(5);
        // A down at (10,10), then a move to (40,50); the move is reported as the offset from the
        // down point.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 50);
        touch(view, MotionEvent.ACTION_UP, 40, 50);

        // Only the start and the move are reported; up adds no event.
        assertEquals(2, js.events.size());
        // type 0 at the start with x and y at 0, then type 1 after the move with x 30 (40 - 10)
        // and y 40 (50 - 10).
        assertTrue(js.events.get(0), js.events.get(0).startsWith("notifyPosition {\"type\":0,\"id\":\"v5\",\"x\":0,\"y\":0,"));
        assertTrue(js.events.get(1), js.events.get(1).startsWith("notifyPosition {\"type\":1,\"id\":\"v5\",\"x\":30,\"y\":40,"));
    }

    @Test
    public void pinchScalesUpToMaxScaleWithoutRotating() {
        View view = dragZoomView(6);
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // A second pointer goes down at (100,0), with pointer index 1 shifted into the action, so
        // the fingers start 100 px apart.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        // The spacing grows from 100 to 150, so the scale is 150 / 100 = 1.5.
        touch(view, MotionEvent.ACTION_MOVE, 0, 0, 150, 0);
        assertEquals(1.5f, view.getScaleX(), 0.001f);
        // The spacing becomes about 412 px (sqrt(400² + 100²)), more than 4×, but the scale stops
        // at maxScale 2.5. The line between the fingers turns, yet banRotation keeps the rotation
        // at 0.
        touch(view, MotionEvent.ACTION_MOVE, 0, 0, 400, 100);
        assertEquals(2.5f, view.getScaleX(), 0.001f);
        assertEquals(0f, view.getRotation(), 0.001f);
    }

    @Test
    public void pinchAndTwistOverSeveralMovesFollowTheFingers() {
        // Created without maxScale or banRotation, so scale and rotation follow the fingers.
        ui.createView(8, "RNTYKDragZoomView", rootTag, JavaOnlyMap.of("id", "v8"));
        shadowOf(Looper.getMainLooper()).idle();
        View view = ui.resolveView(8);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger starts 100 px left of the first, giving the vector (-100, 0).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 0, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, -20);
        // After two moves the vector is (0, -150): length 150 / 100 = 1.5, and a turn from 180° to
        // 270°, i.e. 90°. The result follows the whole gesture, not only its last step.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, -50);
        assertEquals(1.5f, view.getScaleX(), 0.001f);
        assertEquals(90f, view.getRotation(), 0.001f);
    }

    @Test
    public void eachCameraViewBecomesThePushEngineRenderViewAndTakesOpenCamera() {
        // The push type is set before views are created. Each camera view created afterwards must
        // be the renderView held by PushHelper's basePushManager.
        PushHelper.setPushType(PushHelper.PUSH_TYPE_HUOSHAN);
        int tag = 10;
        for (String name : new String[]{"RNTYKCameraView", "RNTYKAliCameraView"}) {
            // Tags 11 and 12, one for each camera view name.
            ui.createView(++tag, name, rootTag, JavaOnlyMap.of());
            assertSame(ui.resolveView(tag), Reflect.on((Object) Reflect.on(PushHelper.getInstance()).get("basePushManager")).get("renderView"));
            // openCamera is sent by its command id with no arguments; the test only needs it not
            // to throw.
            ui.dispatchViewManagerCommand(tag, ui.getViewManagers().get(name).getCommandsMap().get("openCamera"), null);
        }
    }

    @Test
    public void moduleDisablesAndEnablesTheViewByTag() {
        View view = dragZoomView(7);
        RNDragZoomModule module = null;
        // Keeps the last module the package creates, cast to RNDragZoomModule.
        for (NativeModule nativeModule : viewPackage.createNativeModules(js.context)) {
            module = (RNDragZoomModule) nativeModule;
        }
        List<Object> status = new ArrayList<>();
        // Each resolved status is collected in call order.
        Promise promise = status::add;

        module.getStatus(7, promise);
        module.disable(7);
        module.getStatus(7, promise);
        shadowOf(Looper.getMainLooper()).idle();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        // While the view is disabled, down and up send no event.
        assertEquals(0, js.events.size());
        module.enable(7);
        module.getStatus(7, promise);
        shadowOf(Looper.getMainLooper()).idle();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);

        // The status is 1 before disable, 0 after it and 1 again after enable; the down after
        // enable sends the one event.
        assertEquals(List.of(1, 0, 1), status);
        assertEquals(1, js.events.size());
    }

    @Test
    public void moduleCallsFromTheNativeModulesThreadReachTheViewOnTheUiThread() throws Exception {
        dragZoomView(8);
        // The first module of a fresh createNativeModules call.
        RNDragZoomModule module = (RNDragZoomModule) viewPackage.createNativeModules(js.context).get(0);
        List<Object> status = new ArrayList<>();
        // This thread plays the native-modules thread, so disable and then getStatus run off the
        // main looper.
        Thread bridge = new Thread(() -> {
            module.disable(8);
            module.getStatus(8, status::add);
        });
        bridge.start();
        bridge.join();
        // After join, idling the main looper runs whatever the calls posted there. The status must
        // read 0, so disable took effect before getStatus answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), status);
    }
}
