/*
 * Static helpers that build java.nio.file exceptions and read the isDone state of RxJava's jdk8
 * stage subscribers and observers, so callers go through these methods instead of calling the
 * constructors or isDone directly. Three no-argument methods have empty bodies and do nothing. No
 * state is kept between calls.
 */
package io.sentry;

import io.reactivex.rxjava3.internal.jdk8.FlowableFirstStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.FlowableLastStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.FlowableSingleStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.ObservableFirstStageObserver;
import io.reactivex.rxjava3.internal.jdk8.ObservableLastStageObserver;
import io.reactivex.rxjava3.internal.jdk8.ObservableSingleStageObserver;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.NoSuchFileException;

public final /* synthetic */ class SentryInstantDate$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ FileSystemException m(String str) {
        return new FileSystemException(str);
    }

    /**
     * Arguments pass straight through in the constructor's order: file, other file, then reason.
     */
    public static /* synthetic */ FileSystemException m(String str, String str2, String str3) {
        return new FileSystemException(str, str2, str3);
    }

    public static /* synthetic */ FileSystemLoopException m_3(String str) {
        return new FileSystemLoopException(str);
    }

    /**
     * Takes the same argument order as the three-argument FileSystemException helper.
     */
    public static /* synthetic */ NoSuchFileException m_4(String str, String str2, String str3) {
        return new NoSuchFileException(str, str2, str3);
    }

    /**
     * The empty body makes a call to this method have no effect.
     */
    public static /* synthetic */ void m() {
    }

    /**
     * Each isDone overload only forwards to its argument; Java picks the overload from the
     * argument's static type at compile time, so a null argument throws NullPointerException.
     */
    public static /* synthetic */ boolean m(FlowableFirstStageSubscriber flowableFirstStageSubscriber) {
        return flowableFirstStageSubscriber.isDone();
    }

    public static /* synthetic */ boolean m(FlowableLastStageSubscriber flowableLastStageSubscriber) {
        return flowableLastStageSubscriber.isDone();
    }

    public static /* synthetic */ boolean m(FlowableSingleStageSubscriber flowableSingleStageSubscriber) {
        return flowableSingleStageSubscriber.isDone();
    }

    public static /* synthetic */ boolean m(ObservableFirstStageObserver observableFirstStageObserver) {
        return observableFirstStageObserver.isDone();
    }

    public static /* synthetic */ boolean m(ObservableLastStageObserver observableLastStageObserver) {
        return observableLastStageObserver.isDone();
    }

    public static /* synthetic */ boolean m(ObservableSingleStageObserver observableSingleStageObserver) {
        return observableSingleStageObserver.isDone();
    }

    /**
     * Empty like m() and m$2, so calling it has no effect.
     */
    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
