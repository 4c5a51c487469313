/*
 * Keeps a back stack of fragments in one container of a FragmentActivity; the constructor casts
 * the context to get the support FragmentManager. Each forward step creates a fragment through its
 * no-argument constructor, hides every stacked fragment, adds the new one and pushes it with its
 * parameters. Going back removes the top fragment, shows the one below and calls that fragment's
 * public onReloaded() by reflection if it exists. After setNextFragment, setPrevFragment and
 * refresh, currentFragment and currentParam mirror the top of the stack.
 */
package net.pelrolix.message.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Stack;

import net.pelrolix.util.CLog;

public class NavigationTool {
	private static final String TAG = "NavigationTool";
	private Context context = null;
	private int fragmentId = 0;
	private Object currentParam = null;
	private Fragment currentFragment = null;
	private Stack<NavigationData> navigationStack = new Stack<NavigationData>();
	private FragmentManager fragmentManager = null;

	public NavigationTool(Context context, int fragmentId) {
		this.context = context;
		this.fragmentId = fragmentId;
		fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * After setNextFragment(X.class, "a", 5), getCurrentParam(1) gives 5 and getCurrentParam(2)
	 * gives null; a step with no params also gives null.
	 */
	public Object getCurrentParam(int position) {
		Object[] params = (Object[]) currentParam;
		if (params == null || params.length < (position + 1))
			return null;
		return params[position];
	}

	/**
	 * Navigated classes need a public no-argument constructor; reflection failures are only
	 * logged.
	 */
	private void makeFragment(Class<?> className) {
		if (className == null)
			return;
		Constructor<?> constructor = null;

		try {
			constructor = className.getConstructor();
		} catch (SecurityException e) {
			CLog.d(TAG, e.getMessage());
		} catch (NoSuchMethodException e) {
			CLog.d(TAG, e.getMessage());
		}catch(Exception e){
			CLog.d(TAG, e.getMessage());
		}

		try {
			currentFragment = (Fragment)constructor.newInstance();
		} catch (Exception e) {
			CLog.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Swaps the top fragment for a new instance of the same class in one transaction and
	 * overwrites the top stack entry in place, so the stack size is unchanged. The stack must not
	 * be empty, and calling with no params clears the stored params.
	 */
	public void refresh(Object... params){
		Fragment preFrag = currentFragment;
		makeFragment(currentFragment.getClass());
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.remove(preFrag);
		transaction.add(fragmentId, currentFragment);
		transaction.commit();
		NavigationData data = navigationStack.peek();
		data.fragment = currentFragment;
		if(params != null && params.length > 0) {
			data.params = params;
			currentParam = params;
		}else{
			data.params = null;
			currentParam = null;
		}
	}

	public int size(){
		return navigationStack.size();
	}
	
	public void setNextFragment(Class<?> className, Object... params) {
		if (className == null)
			return;
		
		makeFragment(className);
		
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		
		// Every stacked fragment is hidden, including already hidden ones, so only the new
		// fragment stays visible.
		for(int i=0; i<navigationStack.size(); i++) {
			transaction.hide(navigationStack.get(i).fragment);
		}
		
		transaction.add(fragmentId, currentFragment);
		transaction.commit();
		
		NavigationData data;
		// Empty varargs are stored as null, so getCurrentParam returns null for such a step.
		if(params != null && params.length > 0) {
			data = new NavigationData(currentFragment, params);
			currentParam = params; 
		}else{
			data = new NavigationData(currentFragment, null);
			currentParam = null;
		}
		navigationStack.push(data);
	}

	public void setPrevFragment() {
		if (navigationStack == null)
			return;
		// The bottom entry is never popped, so back does nothing when only one fragment is
		// stacked.
		if (navigationStack.size() > 1) {
			NavigationData data = navigationStack.pop();
			Fragment prevFrag = data.fragment;
			currentFragment = navigationStack.peek().fragment;
			currentParam = navigationStack.peek().params;
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.remove(prevFrag);
			transaction.show(currentFragment);
			transaction.commit();
			try{
				// getMethod finds only public methods; when onReloaded is absent, the
				// NoSuchMethodException is logged and ignored.
				Method onReloaded = currentFragment.getClass().getMethod("onReloaded");
				onReloaded.invoke(currentFragment);
			}catch(Exception e){
				CLog.d(TAG, e.getMessage());
			}
				
		}
	}

	public boolean hasPrevFragment() {
		if (navigationStack == null)
			return false;
		return navigationStack.size() > 1;
	}
	
	/**
	 * Pops the top entry without touching the FragmentManager or the current fields; on an empty
	 * stack, Stack.pop throws EmptyStackException.
	 */
	public NavigationData clearCurrentStack(){
		if(navigationStack!=null){
			return navigationStack.pop();
		}else{
			return null;
		}
	}

	/**
	 * Removes all stacked fragments in one transaction; currentFragment and currentParam keep
	 * their old values.
	 */
	public void clear() {
		if (navigationStack != null) {
			CLog.d("cal", "navigationStack"+navigationStack);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment frag;
			while(navigationStack.size()>0) {
				frag = navigationStack.pop().fragment;
				transaction.remove(frag);
			}
			transaction.commit();
		}
	}

	/**
	 * One stack entry: params holds the varargs array of its step, or null.
	 */
	private class NavigationData {
		public Fragment fragment = null;
		public Object params = null;
		public NavigationData(Fragment fragment, Object params) {
			this.fragment = fragment;
			this.params = params;
		}
	}
}
