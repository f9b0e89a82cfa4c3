/*
 * Supplies EGL contexts to a GLSurfaceView and keeps the latest one in s_context for other code to
 * read. The context is created with default attributes. Destroying it also ends the MIDlet through
 * destroyApp(true).
 */
package javax.microedition.lcdui;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.midlet.MIDlet;

public class CanvasEGLConstextFactory implements GLSurfaceView.EGLContextFactory {

	public static EGLContext s_context = null;
	public static boolean s_GLLoad=false;
	/**
	 * 0x3098 is EGL's CONTEXT_CLIENT_VERSION attribute key, and a 2 after it asks for an OpenGL ES
	 * 2 context.
	 */
	public static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{		
		int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		s_context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		
		return s_context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context) 
	{
     	egl.eglDestroyContext(display, context);
     	// Tearing down the GL context is taken as the end of the app, so destroyApp(true) runs
     	// right after it.
     	MIDlet.DEFAULT_ACTIVITY.destroyApp(true);
	}

	private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        // Drains every pending EGL error, logging each in hex, until eglGetError reports
        // EGL_SUCCESS.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
        	Log.e("asf", 
                    String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
}
