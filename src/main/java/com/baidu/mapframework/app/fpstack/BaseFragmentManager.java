/*
 * Process-wide singleton that creates, caches and shows BaseFragment instances. Fragments are
 * created by reflection from a class loader and class name and held in an LRU cache of 16 entries.
 * The cache key combines the class name, tag and class loader, so repeat requests with the same
 * three values get the same instance. showBaseFragment swaps a container's contents for the
 * fragment. asyncRequestBaseFragmentByComToken instead asks the component platform to build a
 * fragment once component initialisation finishes. It hands that fragment to the caller's callback
 * without caching it.
 */
package com.baidu.mapframework.app.fpstack;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;

import com.baidu.mapframework.component.comcore.impl.message.CreateObjectRequest;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.message.CustomObjectComRequest;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;
import com.baidu.platform.comapi.util.LogUtil2;

public class BaseFragmentManager {
    public static final String CUSTOM_LIST_PAGE = "list";
    public static final String CUSTOM_DETAIL_PAGE = "detail";

    private static final String TAG = "BaseFragmentManager";
    /**
     * LruCache counts each entry as 1 by default, so at most 16 fragments are held. Adding a 17th
     * drops the least recently used one.
     */
    private static final int CACHE_SIZE = 16;

    private BaseFragmentLruCache fragmentsCache = new BaseFragmentLruCache(CACHE_SIZE);

    static class BaseFragmentLruCache extends LruCache<String, BaseFragment> {
        public BaseFragmentLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, BaseFragment oldValue, BaseFragment newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if(oldValue != null) {
                LogUtil2.logWithTag(TAG, "LruCache entryRemoved key:" + key);
                LogUtil2.logWithTag(TAG, "LruCache entryRemoved size:" + size());
            }
        }
    }

    private BaseFragmentManager() {
    }

    /**
     * The JVM initialises HOLDER once, on the first getInstance call, so INSTANCE is created
     * lazily and only once.
     */
    private static final class HOLDER {
        static final BaseFragmentManager INSTANCE = new BaseFragmentManager();
    }

    public static BaseFragmentManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public BaseFragment getBaseFragmentInstance(ClassLoader classLoader, String clsName, String tagString) {
        BaseFragment fragment = null;

        String key = getCacheKey(classLoader, clsName, tagString);
        // A cache hit returns the same object and marks it recently used. Reflection runs only on
        // a miss.
        fragment = fragmentsCache.get(key);
        if(fragment == null) {
            try {
                // Any of the four caught exceptions leaves fragment null without logging. A null
                // is never cached, so the next call tries again.
                fragment = (BaseFragment) ReflectionUtils.newInstance(classLoader, clsName);
                if(fragment != null) {
                    fragmentsCache.put(key, fragment);
                }
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassCastException e) {
            }
        }

        return fragment;
    }

    public void showBaseFragment(FragmentManager fm, int containerViewId, BaseFragment customFragment, String tagString) {
        // A failed creation from the overload below ends here silently.
        if (fm == null || customFragment == null)  {
            return;
        }

        FragmentTransaction fr = fm.beginTransaction();
        // Removes the fragments currently in the container, and the tag lets the fragment be found
        // later by findFragmentByTag.
        fr.replace(containerViewId, customFragment, tagString);

        // Commits even after the host's state has been saved. The change can then be lost if that
        // state is restored.
        fr.commitAllowingStateLoss();
    }

    public void showBaseFragment(FragmentManager fm, int containerViewId, ClassLoader classLoader, String clsName, String tagString) {
        BaseFragment customFragment = getBaseFragmentInstance(classLoader, clsName, tagString);

        showBaseFragment(fm, containerViewId, customFragment, tagString);
    }

    public void asyncRequestBaseFragmentByComToken(final String comId,final String fragmentType,final String fragmentTag, final ComParams params,final CustomObjectCreateCallback<BaseFragment> callback) {
        // The request is built only once onFinish hands over the ComManager.
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback(){
            @Override
            public void onFinish(ComManager comPlatform) {
                ComRequest comRequest = new CreateObjectRequest(comId);
                ComParams params2 = null;
                // A null params is replaced by a new ComBaseParams. Otherwise the caller's own
                // object is changed by the two calls below, so it should not be reused expecting
                // its old target or fragmentTag.
                if (params == null) {
                    params2 = new ComBaseParams();
                } else {
                    params2 = params;
                }
                params2.setTargetParameter(fragmentType);
                params2.putBaseParameter("fragmentTag", fragmentTag);
                comRequest.setParams(params2);
                // The wrapper logs and then forwards with no null check, so callback must be
                // non-null when the object arrives.
                CustomObjectComRequest<BaseFragment> customObjComRequest = new CustomObjectComRequest<BaseFragment>(comRequest, new CustomObjectCreateCallback<BaseFragment>() {
                    @Override
                    public void onCreateObject(BaseFragment obj) {
                        LogUtil2.log("onCreateObject:" + obj);
                        callback.onCreateObject(obj);
                    }
                });
                comPlatform.createObject(customObjComRequest);
            }
        });
    }

    private String getCacheKey(ClassLoader classLoader, String clsName, String tagString) {
        // A null loader falls back to this manager's loader, so null and that same loader share
        // cache entries.
        if(classLoader == null) {
            classLoader = getClass().getClassLoader();
        }

        String key;
        if(tagString == null) {
            key = clsName + "@" + classLoader.toString();
        } else {
            // The tag and the loader text have no separator between them. For example, clsName
            // "a.B" with tag "list" gives "a.B@list" followed by the loader's toString, and a null
            // tag gives "a.B@" followed by it.
            key = clsName + "@" + tagString + classLoader.toString();
        }

        return key;
    }
}
