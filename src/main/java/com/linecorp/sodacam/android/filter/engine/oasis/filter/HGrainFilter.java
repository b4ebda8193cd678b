/*
 * Adds film-grain noise to an image on the GPU, using a group that holds one fragment-shader
 * filter. The outer class passes the grain amount and grain size to the inner filter. Whenever the
 * output size changes, it also passes the width and height, which together with the grain size set
 * how many noise cells span the frame. The inner filter looks up its four uniform locations in
 * onInit and then pushes its stored amount and size in onInitialized. Each setter records its
 * value and uploads it, so an upload needs the locations to have been fetched first.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import java.util.ArrayList;

public class HGrainFilter extends FilterOasisGroup {

    /**
     * Pairs a pass-through vertex shader with a fragment shader that adds gradient noise, weighted
     * by luminance, to each pixel's RGB and keeps its alpha.
     */
    static class Grain extends GPUImageFilter {
        /**
         * For each pixel, the shader rotates the texture coordinate about the centre (0.5, 0.5).
         * It scales the coordinate by width/grainsize and height/grainsize, so each noise cell is
         * roughly grainsize pixels wide. It samples 3D gradient noise at z = 0, fades the noise
         * out toward black and white, and adds noise times grain to RGB. Tracing the fade:
         * luminance 0.1 gives smoothstep 0.5, lum 0.6 and pow ≈ 0.13, so about 87% of the noise
         * stays. Luminance 0.5 keeps 93.75%. Luminance 0 or 1 gives lum 1 and removes the noise
         * entirely. grainsize must be nonzero because it divides width and height.
         */
        public static final String GRAIN_FRAGMENT_SHADER = " precision lowp float; \n" +
                " \n" +
                " varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp float grain;\n" +
                " uniform highp float grainsize;\n" +
                " uniform highp float width;\n" +
                " uniform highp float height;\n" +
                " \n" +
                " const lowp float permTexUnit = 1.0 / 256.0;\n" +
                " const lowp float permTexUnitHalf = 0.5 / 256.0;\n" +
                " \n" +
                " highp vec4 rnm(in highp vec2 tc) {\n" +
                "       highp float noise = sin(dot(tc,vec2(12.9898,78.233))) * 43758.5453;\n" +
                "       highp float noiseR = fract(noise)*2.0-1.0;\n" +
                "       highp float noiseG = fract(noise*1.2154)*2.0-1.0;\n" +
                "       highp float noiseB = fract(noise*1.3453)*2.0-1.0;\n" +
                "       highp float noiseA = fract(noise*1.3647)*2.0-1.0;\n" +
                "       return vec4(noiseR,noiseG,noiseB,noiseA);\n" +
                " }\n" +
                " \n" +
                " highp float fade(in highp float t) {\n" +
                "       return t*t*t*(t*(t*6.0-15.0)+10.0);\n" +
                " }\n" +
                " \n" +
                " highp float pnoise3D(in highp vec3 p) {\n" +
                "       highp vec3 pi = permTexUnit*floor(p)+permTexUnitHalf;\n" +
                "       highp vec3 pf = fract(p);\n" +
                "       highp float perm00 = rnm(pi.xy).a;\n" +
                "       highp vec3 grad000 = rnm(vec2(perm00, pi.z)).rgb * 4.0 - 1.0;\n" +
                "       highp float n000 = dot(grad000, pf);\n" +
                "       highp vec3 grad001 = rnm(vec2(perm00, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n" +
                "       highp float n001 = dot(grad001, pf - vec3(0.0, 0.0, 1.0));\n" +
                "       highp float perm01 = rnm(pi.xy + vec2(0.0, permTexUnit)).a;\n" +
                "       highp vec3 grad010 = rnm(vec2(perm01, pi.z)).rgb * 4.0 - 1.0;\n" +
                "       highp float n010 = dot(grad010, pf - vec3(0.0, 1.0, 0.0));\n" +
                "       highp vec3 grad011 = rnm(vec2(perm01, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n" +
                "       highp float n011 = dot(grad011, pf - vec3(0.0, 1.0, 1.0));\n" +
                "       highp float perm10 = rnm(pi.xy + vec2(permTexUnit, 0.0)).a;\n" +
                "       highp vec3 grad100 = rnm(vec2(perm10, pi.z)).rgb * 4.0 - 1.0;\n" +
                "       highp float n100 = dot(grad100, pf - vec3(1.0, 0.0, 0.0));\n" +
                "       highp vec3 grad101 = rnm(vec2(perm10, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n" +
                "       highp float n101 = dot(grad101, pf - vec3(1.0, 0.0, 1.0));\n" +
                "       highp float perm11 = rnm(pi.xy + vec2(permTexUnit, permTexUnit)).a;\n" +
                "       highp vec3 grad110 = rnm(vec2(perm11, pi.z)).rgb * 4.0 - 1.0;\n" +
                "       highp float n110 = dot(grad110, pf - vec3(1.0, 1.0, 0.0));\n" +
                "       highp vec3 grad111 = rnm(vec2(perm11, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n" +
                "       highp float n111 = dot(grad111, pf - vec3(1.0, 1.0, 1.0));\n" +
                "       highp vec4 n_x = mix(vec4(n000, n001, n010, n011), vec4(n100, n101, n110, n111), fade(pf.x));\n" +
                "       highp vec2 n_xy = mix(n_x.xy, n_x.zw, fade(pf.y));\n" +
                "       highp float n_xyz = mix(n_xy.x, n_xy.y, fade(pf.z));\n" +
                "       return n_xyz;\n" +
                " }\n" +
                " \n" +
                " lowp vec2 coordRot(in lowp vec2 tc, in lowp float angle) {\n" +
                "       lowp float rotX = ((tc.x * 2.0 - 1.0) * cos(angle)) - ((tc.y * 2.0 - 1.0) * sin(angle));\n" +
                "       lowp float rotY = ((tc.y * 2.0 - 1.0) * cos(angle)) + ((tc.x * 2.0 - 1.0) * sin(angle));\n" +
                "       rotX = rotX * 0.5 + 0.5;\n" +
                "       rotY = rotY * 0.5 + 0.5;\n" +
                "       return vec2(rotX,rotY);\n" +
                " }\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec3 result = textureColor.rgb;\n" +
                "     vec3 rotOffset = vec3(1.425, 3.892, 5.835);\n" +
                "     vec2 rotCoordsR = coordRot(textureCoordinate, rotOffset.x);\n" +
                "     \n" +
                "     vec3 noise = vec3(pnoise3D(vec3(rotCoordsR * vec2(width / grainsize, height / grainsize),0.0)));\n" +
                "     \n" +
                "     lowp vec3 lumcoeff = vec3(0.299,0.587,0.114);\n" +
                "     lowp float luminance = dot(result.rgb, lumcoeff);\n" +
                "     lowp float lum = smoothstep(0.2, 0.0, luminance);\n" +
                "     \n" +
                "     lum += luminance;\n" +
                "     noise = mix(noise,vec3(0.0),pow(lum,4.0));\n" +
                "     result.rgb = result.rgb + noise * grain;\n" +
                "     \n" +
                "     gl_FragColor = vec4(result.rgb, textureColor.w);\n" +
                " } ";

        /**
         * These uniform locations are only meaningful after onInit has looked them up in the
         * linked program.
         */
        private int mGrainLocation;
        private int mGrainSizeLocation;

        private int mWidthLocation;
        private int mHeightLocation;

        /**
         * Holds the last values set, so that onInitialized can upload them once the locations
         * exist.
         */
        private float mGrain;
        private float mGrainSize;

        /**
         * Output size in pixels, received from the outer filter; the shader divides these by
         * grainsize.
         */
        private float mWidth;
        private float mHeight;

        /**
         * Starts with grain 0, which adds no noise because the shader adds noise * 0.
         */
        public Grain() {
            this(0.f);
        }

        @Override
        public void onInit() {
            // Calls super first so that getProgram() returns the program before its uniforms are
            // looked up.
            super.onInit();
            mGrainLocation = GLES20.glGetUniformLocation(getProgram(), "grain");
            mGrainSizeLocation = GLES20.glGetUniformLocation(getProgram(), "grainsize");
            mWidthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
            mHeightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        }


        @Override
        public void onInitialized() {
            // The grain amount and grain size are re-sent here. Width and height reach the shader
            // only through their own setters.
            setGrain(mGrain);
            setGrainSize(mGrainSize);
        }

        /**
         * The vertex shader only copies the position and the texture coordinate; all the colour
         * work happens in the fragment shader.
         */
        public Grain(float grain) {
            super("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}", GRAIN_FRAGMENT_SHADER);
            this.mGrain = grain;
        }

        /**
         * grain scales the noise added to RGB: 0 leaves the image unchanged, and a negative value
         * flips the sign of the noise.
         */
        public void setGrain(float grain) {
            mGrain = grain;
            setFloat(mGrainLocation, mGrain);
        }

        /**
         * A larger size gives fewer, bigger noise cells: at a width of 1080, grainsize 2 gives 540
         * cells across and grainsize 4 gives 270.
         */
        public void setGrainSize(float grainSize) {
            mGrainSize = grainSize;
            setFloat(mGrainSizeLocation, mGrainSize);
        }

        public void setHeight(float mHeight) {
            this.mHeight = mHeight;
            setFloat(mHeightLocation, this.mHeight);
        }

        public void setWidth(float mWidth) {
            this.mWidth = mWidth;
            setFloat(mWidthLocation, this.mWidth);
        }
    }

    /**
     * Keeps the single inner filter with its Grain type, so the setters below can reach its
     * uniforms.
     */
    private Grain grain;

    /**
     * Being static lets the list be built as the argument to the super constructor, before any
     * instance field exists.
     */
    public static ArrayList<GPUImageFilter> initFilter() {
        ArrayList<GPUImageFilter> ret = new ArrayList<>();
        // Uses amount 0 so that a new filter leaves the image unchanged until setGrain is called.
        ret.add(new Grain(0));
        return ret;
    }

    public HGrainFilter() {
        super(initFilter());
        // Casts index 0 back to Grain, matching the single element that initFilter adds.
        grain = (Grain) mFilters.get(0);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // After the group handles the new size, the shader receives the same pixel size, so a
        // grain cell stays the same size in pixels at any resolution.
        super.onOutputSizeChanged(width, height);

        grain.setWidth(width);
        grain.setHeight(height);
    }

    /**
     * Forwards the grain strength unchanged to the inner shader's uniform.
     */
    public void setGrain(float grainDegreeValue) {
        grain.setGrain(grainDegreeValue);
    }

    /**
     * Forwards to the inner filter; the value must be nonzero because the shader divides by it.
     */
    public void setGrainSize(float grainSize) {
        grain.setGrainSize(grainSize);
    }

}
