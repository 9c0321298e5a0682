// Stand-in for Fresco's controller builder, which the app only passes along.
package com.facebook.drawee.backends.pipeline;

public class PipelineDraweeControllerBuilder {
}
