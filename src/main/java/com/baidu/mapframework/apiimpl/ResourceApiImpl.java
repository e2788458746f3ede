/*
 * Serves resources to one component, identified by its `ComToken`, from two sources. Plain
 * resource calls and inflation go through the component's sandbox activity, which is looked up
 * again on every call. The `getBase*` methods and `inflateBaseLayout` read the host app instead,
 * finding ids by reflection on the host package's generated `R` classes. The image cache is a thin
 * view over the process-wide `MemoryCache`.
 */
package com.baidu.mapframework.apiimpl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.api2.ComResourceApi;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.util.cache.MemoryCache;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;

/**
 * ResourceApi的实现类
 */
@SuppressWarnings("ResourceType")
public class ResourceApiImpl implements ComResourceApi {

	/**
	 * Identifies the component whose sandbox and info are looked up by its string form.
	 */
	private ComToken token;
	private ImageCache imageCache;

	public ResourceApiImpl(ComToken token) {
		this.token = token;
		// Shares storage with every other `MemoryCache` user; `getBitmap` casts, so a non-`Bitmap`
		// stored under the same key throws `ClassCastException`.
		this.imageCache = new ImageCache() {
			@Override
			public Bitmap getBitmap(String key) {
				return (Bitmap) MemoryCache.getInstance().get(key);
			}

			@Override
			public void putBitmap(String key, Bitmap bitmap) {
				MemoryCache.getInstance().put(key, bitmap);
			}
		};
	}

	/**
	 * Two lookups per call: component info by token string, then the sandbox for that info.
	 */
	private SandboxActivity getSandboxActivity() {
		ComManager comManager = ComInitiator.getInstance().getPlatform();
		return comManager.querySandbox(comManager.queryComByToken(token.toString()));
	}

	@Override
	public Activity getBaseActivity() {
		return TaskManagerFactory.getTaskManager().getContainerActivity();
	}

	@Override
	public Resources getResources() {
		return getSandboxActivity().getResources();
	}

	@Override
	public String getString(int resId) {
		return getResources().getString(resId);
	}

	@Override
	public CharSequence getText(int resId) {
		return getResources().getText(resId);
	}

	@Override
	public Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	@Override
	public LayoutInflater getInflater() {
		// Clones the host activity's inflater into the sandbox context, so inflated views are
		// created with the sandbox activity as their context.
		return LayoutInflater.from(getBaseActivity()).cloneInContext(getSandboxActivity());
	}

	@Override
	public View inflate(int resource) {
		// With a null root, the layout's own root layout params are not applied.
		return getInflater().inflate(resource, null, false);
	}

	@Override
	public View inflate(int resId, ViewGroup root) {
		return getInflater().inflate(resId, root, false);
	}

	@Override
	public View inflate(int resId, ViewGroup root, boolean attachToRoot) {
		return getInflater().inflate(resId, root, attachToRoot);
	}

	/**
	 * Uses the argument token, not the field. Returns null when the platform is not ready or no
	 * component matches. For example, unzip path "/a" and template "b.html" give "/a/b.html".
	 */
	@Override
	public String getWebTemplatePath(ComToken token) {
		if (ComInitiator.getInstance().isReady()) {
			ComInfo comInfo = ComInitiator.getInstance().getPlatform().queryComByToken(token.toString());
			if (comInfo != null) {
				return comInfo.unzipPath + File.separator + comInfo.getWebTemplatePath();
			}
		}
		return null;
	}
	
	@Override
	public Drawable getBaseDrawable(String drawableId){
		Drawable drawable = null;
		int id = getBaseDrawableId(drawableId);
		// `getBaseDrawableId` returns -1 when it fails, so the guard leaves `drawable` null then.
		if (id > 0) {
			drawable = getBaseActivity().getResources().getDrawable(id);
		}
		return drawable;
	}

	/**
	 * Keeps the text after the last '.', so "R.id.title" becomes "title"; with no '.',
	 * `lastIndexOf` gives -1 and the whole string is used. The value is then read from the static
	 * field of <host package>.R$id. Any reflection failure returns 0.
	 */
	@Override
	public int getBaseRId(String idStr) {
		try {
			Class<?> buildClass = Class.forName(getBaseActivity().getPackageName() + ".R$id");
			int index = idStr.lastIndexOf(".");
			String fieldID = idStr.substring(index + 1);
			if (buildClass != null) {
				return buildClass.getField(fieldID).getInt(null);
			}
		} catch (ClassNotFoundException e1) {
		} catch (NoSuchFieldException e1) {
		} catch (IllegalAccessException e1) {
		}
		return 0;
	}
	
	@Override
	public String getBaseString(String idStr) {
		try {
			Class<?> buildClass = Class.forName(getBaseActivity().getPackageName() + ".R$string");
			int index = idStr.lastIndexOf(".");
			String fieldID = idStr.substring(index + 1);
			if (buildClass != null) {
				int resId = buildClass.getField(fieldID).getInt(null);
				String result =  getBaseActivity().getResources().getString(resId);
				LogUtil2.d("ComRes", idStr + " " + result);
				return result;
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		// The fallbacks differ by method: "" here, 0 in `getBaseRId`, -1 in `getBaseDrawableId`
		// and null in `inflateBaseLayout`.
		return "";
	}
	
	@Override
	public View inflateBaseLayout(String layout, ViewGroup parent) {
		View result = null;
		try {
			Class<?> buildClass = Class.forName(getBaseActivity().getPackageName() + ".R$layout");
			int index = layout.lastIndexOf(".");
			String fieldID = layout.substring(index + 1);
			if (buildClass != null) {
				int resId = buildClass.getField(fieldID).getInt(null);
				// With a non-null `parent`, this two-argument inflate attaches the view and
				// returns `parent` itself rather than the new view.
				result = getBaseActivity().getLayoutInflater().inflate(resId, parent);
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		return result;
	}

	@Override
	public int getBaseDrawableId(String drawableId) {
		try {
			Class<?> buildClass = Class.forName(getBaseActivity().getPackageName() + ".R$drawable");
			int index = drawableId.lastIndexOf(".");
			String fieldID = drawableId.substring(index + 1);
			if (buildClass != null) {
				return buildClass.getField(fieldID).getInt(null);
			}
		} catch (ClassNotFoundException e1) {
		} catch (NoSuchFieldException e1) {
		} catch (IllegalAccessException e1) {
		}
		return -1;
	}

	@Override
	public ImageCache getMemoryImageCache() {
		return imageCache;
	}

}
