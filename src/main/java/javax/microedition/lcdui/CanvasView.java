/*
 * Hosts the game on an OpenGL surface view. The constructor reads the display size, installs a
 * custom EGL context factory and the CanvasRender renderer, and creates a full-screen RGB_565
 * bitmap. The Android canvas over that bitmap backs the Graphics handed to the game on every
 * frame. Key and touch input become calls on the attached Canvas, so SetCanves must run before
 * input or drawing starts. Touch points are rescaled from physical pixels into the renderer's
 * design resolution whenever any of its scaling modes is on.
 */
package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.midlet.MIDlet;

public class CanvasView extends GLSurfaceView {
	private Graphics graphics;
	Canvas m_pCanvas;
	//声明渲染器属性
	public CanvasRender mNRender;
	private android.graphics.Canvas mCanvas;
	private Bitmap mBitmap;

	public CanvasView ( Context context ) {
		super ( context );
		
		setFocusable ( true );

		// The width and height in pixels are read once at construction; the renderer and the
		// backing bitmap both use this size.
		DisplayMetrics dm=new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

			// Turns on GL error checks and call logging for every GL call.
			setDebugFlags ( GLSurfaceView.DEBUG_CHECK_GL_ERROR
					| GLSurfaceView.DEBUG_LOG_GL_CALLS );
			// GLSurfaceView requires the context factory to be set before setRenderer is called.
			setEGLContextFactory ( new CanvasEGLConstextFactory () );
			mNRender = new CanvasRender ( context, screenWidth, screenHeight );
			setRenderer ( mNRender );
			// RGB_565 has no alpha channel, so everything drawn into this bitmap is opaque.
			mBitmap = Bitmap.createBitmap ( screenWidth, screenHeight,
					Bitmap.Config.RGB_565 );
			mCanvas = new android.graphics.Canvas ( mBitmap );
	}

	public void SetCanves ( Canvas p ) {
		m_pCanvas = p;
		mNRender.SetCanves ( m_pCanvas, this );
	}
	
	public void SetGraphics ( Graphics g ) {
		graphics = g;
	}

	/**
	 * Reuses one Graphics object and re-points it at the bitmap canvas on each call, so a Graphics
	 * set through SetGraphics also ends up drawing into the bitmap.
	 */
	public Graphics GetGraphics () {
		if ( graphics == null ) {
			graphics = new Graphics ( mCanvas );
		} else {
			graphics.setCanvas ( mCanvas );
		}
		return graphics;
	}

	/**
	 * The screen as the last frame left it.
	 */
	public Bitmap GetBitmap () {
		return mBitmap;
	}

	public SurfaceHolder GetSurfaceHolder () {
		return null;
	}

	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event ) {

		// Back never reaches the game. It opens a confirmation dialog, where the positive button
		// finishes the activity and kills the process, and the negative button only dismisses it.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			AlertDialog alert = new AlertDialog.Builder (
					MIDlet.DEFAULT_ACTIVITY ).setTitle ( "确认提醒" )
					.setMessage ( "要退出游戏吗？" )
					.setPositiveButton ( "是",
							new DialogInterface.OnClickListener () {

								@Override
								public void onClick ( DialogInterface dialog,
										int which ) {
									MIDlet.DEFAULT_ACTIVITY.finish ();
									android.os.Process.killProcess ( android.os.Process.myPid () );
								}
							} )
					.setNegativeButton ( "否",
							new DialogInterface.OnClickListener () {

								@Override
								public void onClick ( DialogInterface dialog,
										int which ) {
								}
							} ).create ();
			alert.show ();
			return true;
		} else {

			int system_code = m_pCanvas.translateKey ( keyCode );
			// Held keys produce repeat events; only the first press reaches the game, though every
			// event still goes to the superclass.
			if ( event.getRepeatCount () == 0 ) {
				m_pCanvas.keyPressed ( system_code );
			}
			return super.onKeyDown ( keyCode, event );
		}
	}

	/**
	 * 键盘抬起事件
	 */
	@Override
	public boolean onKeyUp ( int keyCode, KeyEvent event ) {
		// Back's press went to the exit prompt, so its release stays there too.
		if ( keyCode != KeyEvent.KEYCODE_BACK ) {
			m_pCanvas.keyReleased ( m_pCanvas.translateKey ( keyCode ) );
		}
		return super.onKeyUp ( keyCode, event );
	}

	/**
	 * 触屏事件(触屏最多支持两点触控)
	 */
	@Override
	public boolean onTouchEvent ( MotionEvent event ) {

		// Under any of the three render modes the game works in design coordinates, so each point
		// is multiplied by design size over real size. Example: a tap at x = 640 on a 1280-wide
		// screen with an 800 design width gives 640 * 800 / 1280 = 400.
		if ( CanvasRender.s_bUseRenderTarget
				|| CanvasRender.s_bUseScaleMatrix || CanvasRender.s_bUseScaleBigMatrix ) {
			// Masking strips the pointer-index bits, so multi-touch actions match these cases.
			switch ( event.getAction () & MotionEvent.ACTION_MASK ) {

			case MotionEvent.ACTION_DOWN:
				m_pCanvas.pointerPressed (
						Math.round ( event.getX ()
								* CanvasRender.s_nOriScreenWidth
								/ CanvasRender.s_nRealScreenWidth ),
						Math.round ( event.getY ()
								* CanvasRender.s_nOriScreenHeight
								/ CanvasRender.s_nRealScreenHeight ) );
				break;

			case MotionEvent.ACTION_UP:
				m_pCanvas.pointerReleased (
						Math.round ( event.getX ()
								* CanvasRender.s_nOriScreenWidth
								/ CanvasRender.s_nRealScreenWidth ),
						Math.round ( event.getY ()
								* CanvasRender.s_nOriScreenHeight
								/ CanvasRender.s_nRealScreenHeight ) );
				break;

			case MotionEvent.ACTION_MOVE:
				// Every active pointer is reported as a separate drag, in pointer-index order.
				for ( int i = 0; i < event.getPointerCount (); i++ ) {
					m_pCanvas.pointerDragged (
							Math.round ( event.getX ( i )
									* CanvasRender.s_nOriScreenWidth
									/ CanvasRender.s_nRealScreenWidth ),
							Math.round ( event.getY ( i )
									* CanvasRender.s_nOriScreenHeight
									/ CanvasRender.s_nRealScreenHeight ) );
				}
				break;

			// A second-pointer press reads pointer index 1; a release reads the pointer that lifted.
			case MotionEvent.ACTION_POINTER_DOWN:
				m_pCanvas.pointerPressed2 (
						Math.round ( event.getX ( 1 )
								* CanvasRender.s_nOriScreenWidth
								/ CanvasRender.s_nRealScreenWidth ),
						Math.round ( event.getY ( 1 )
								* CanvasRender.s_nOriScreenHeight
								/ CanvasRender.s_nRealScreenHeight ) );
				break;

			case MotionEvent.ACTION_POINTER_UP:
				m_pCanvas.pointerReleased2 (
						Math.round ( event.getX ( event.getActionIndex () )
								* CanvasRender.s_nOriScreenWidth
								/ CanvasRender.s_nRealScreenWidth ),
						Math.round ( event.getY ( event.getActionIndex () )
								* CanvasRender.s_nOriScreenHeight
								/ CanvasRender.s_nRealScreenHeight ) );
				break;

			default:
				break;
			}
		} else {
			// Without scaling, physical pixels are passed through, only rounded to int.
			switch ( event.getAction () & MotionEvent.ACTION_MASK ) {

			case MotionEvent.ACTION_DOWN:
				m_pCanvas.pointerPressed (
						Math.round ( event.getX () ),
						Math.round ( event.getY () ) );
				break;

			case MotionEvent.ACTION_UP:
				m_pCanvas.pointerReleased (
						Math.round ( event.getX () ),
						Math.round ( event.getY () ) );
				break;

			case MotionEvent.ACTION_MOVE:
				for ( int i = 0; i < event.getPointerCount (); i++ ) {
					m_pCanvas.pointerDragged (
							Math.round ( event.getX ( i ) ),
							Math.round ( event.getY ( i ) ) );
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				m_pCanvas.pointerPressed2 (
						Math.round ( event.getX ( 1 ) ),
						Math.round ( event.getY ( 1 ) ) );

				break;

			case MotionEvent.ACTION_POINTER_UP:
				m_pCanvas.pointerReleased2 (
						Math.round ( event.getX ( event.getActionIndex () ) ),
						Math.round ( event.getY ( event.getActionIndex () ) ) );
				break;

			default:
				break;
			}
		}
		// Every touch event is consumed, whatever action it carries.
		return true;
	}

}
