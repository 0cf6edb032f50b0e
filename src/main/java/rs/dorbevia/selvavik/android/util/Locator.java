/*
 * Returns view positions in pixels as new two-element arrays, x then y, measured in window or
 * screen coordinates.
 */
package rs.dorbevia.selvavik.android.util;

import android.view.View;

public class Locator {
	
	/**
	 * Subtracts the parent's window position from the child's. For example, a child at 150, 400
	 * and a parent at 100, 300 give 50, 100.
	 */
	public static int[] getLocation( View child, View parent){

		int[] locatedParent = new int[2];
		parent.getLocationInWindow( locatedParent );	
		int[] father = locatedParent;
		int[] locatedChild = new int[2];	
		child.getLocationInWindow( locatedChild );	
		int[] son = locatedChild;
		
		int[] firefly = new int[2];	
		firefly[0] = son[0] - father[0];
		firefly[1] = son[1] - father[1];
	
		return firefly;
	}
	

	/**
	 * Adds half the measured size, whereas getCentralLocation adds half the laid-out size to plain
	 * window coordinates.
	 */
	public static int[] getCentarLocation( View child, View parent){
		int[] pos = new int[2];
		int[] c = getLocation( child, parent);
		pos[0] = c[0] + child.getMeasuredWidth()/2;
		pos[1] = c[1] + child.getMeasuredHeight()/2;
		return pos;		
	}


	public static int[] getLocation( View child ){
		int[] father = new int[2];
		child.getLocationInWindow( father );
		return father;
	}

	public static int[] getCentralLocation( View view){
		int[] father = new int[2];
		view.getLocationInWindow(father);

		father[0] +=  view.getWidth() / 2;
		father[1] += view.getHeight() / 2;
		return father;
	}


	/**
	 * Uses the screen origin instead of the window origin, which differs when the window is
	 * offset, as in a dialog.
	 */
	public static int[] getScreenLocation( View view){
		int[] father = new int[2];
		view.getLocationOnScreen(father);
		return father;
	}
}
