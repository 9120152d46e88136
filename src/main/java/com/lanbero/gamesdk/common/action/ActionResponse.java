/*
 * Keeps at most one instance per runtime class in a shared map and gives subclasses helpers that
 * send replies through ActionCenter. The constructor registers this under its class name or throws
 * if the name is already there; every subclass constructor runs it implicitly. The getInstance
 * overloads return the stored instance, or build one reflectively under the map's lock so that
 * constructor fills the map. The reply methods wrap an action name, target and data or error into
 * an Action and pass it to the caller or to the native responses.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 协议响应回调
 * 表示所有继承的实例都是单实例对象
 */
public class ActionResponse implements ResponseInterface {
    private final static String TAG="ActionResponse";

    /**
     * Thrown by the constructor on a duplicate class name; only this class can create it, and
     * subclass constructors must declare it.
     */
    public static class SingletonException extends Exception{

		private static final long serialVersionUID = -8633183690442262445L;

		private SingletonException(String msg) {
            super(msg);

        }
    }
    /**
     * Keyed by getClass().getName(), so a subclass of a registered subclass gets its own entry;
     * getInstance and the constructor both lock on this map, so each check and its put act as one
     * step.
     */
    private static final Map<String, ActionResponse> registryMap=new ConcurrentHashMap<String, ActionResponse>();
    
    @SuppressWarnings("unchecked")
	public static <T extends ActionResponse> T getInstance(final Class<T> clazz) throws InstantiationException, IllegalAccessException{
		ActionResponse instance=null;
		String clazzName=clazz.getName();
		if(!registryMap.containsKey(clazzName)){
			synchronized(registryMap){
				if(!registryMap.containsKey(clazzName)){
					try{
						instance=clazz.newInstance();
					}catch(Exception e){
						// A constructor that failed after registering leaves no half-built instance.
						registryMap.remove(clazzName);
						Log.d(TAG,e.getMessage());
						Log.d(TAG,"请检查你的构造函数是否是public的,如果不是请修改");
					}
					return (T)instance;
				}
			}
		}
		return (T) registryMap.get(clazzName);
    }
    @SuppressWarnings("unchecked")
	public static ActionResponse getInstance(final String clazzName) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		ActionResponse instance=null;
		if(!registryMap.containsKey(clazzName)){
			Class<? extends ActionResponse> clazz = Class.forName(clazzName).asSubclass(ActionResponse.class);
			synchronized(registryMap){
				if(!registryMap.containsKey(clazzName)){
					try{
						instance=clazz.newInstance();
					}catch(Exception e){
						// A constructor that failed after registering leaves no half-built instance.
						registryMap.remove(clazzName);
						Log.d(TAG,e.getMessage());
						Log.d(TAG,"请检查你的构造函数是否是public的,如果不是请修改");
					}
					return instance;
				}
			}
		}
		return registryMap.get(clazzName);
    }
    @SuppressWarnings("unchecked")
	public static <T extends ActionResponse> T getInstance(final Class<T> clazz, Class<?>[] parameterTypes, Object[] initargs) throws SecurityException, NoSuchMethodException, IllegalArgumentException{
		ActionResponse instance=null;
		String clazzName=clazz.getName();
		if(!registryMap.containsKey(clazzName)){
			synchronized(registryMap){
				if(!registryMap.containsKey(clazzName)){
					Constructor<T> constructor = clazz.getConstructor(parameterTypes);
					try{
						instance=constructor.newInstance(initargs);
					}catch(Exception e){
						// A constructor that failed after registering leaves no half-built instance.
						registryMap.remove(clazzName);
						Log.d(TAG,e.getMessage());
						Log.d(TAG,"请检查你的构造函数是否是public的,如果不是请修改");
					}
					return (T)instance;
				}
			}
		}
		return (T) registryMap.get(clazzName);
	}
    public ActionResponse() throws SingletonException{
        String clazzName=getClass().getName();
        // Checked once without the lock and again under it, so two threads building one class
        // cannot both register.
        if(registryMap.containsKey(clazzName)){
            throw new SingletonException("无法构造对象实例 "+clazzName+", 实例已经存在!");
        }
        else{
            synchronized (registryMap){
                if(registryMap.containsKey(clazzName)){
                    throw new SingletonException("无法构造对象实例"+clazzName+",  实例已经存在!");
                }
                else{
                    registryMap.put(clazzName, this);
                }
            }
        }
    }
    /***
     * 注册Action到ActionCenter
     */
    @Override
    public void registerAction(){
        
    }
    /**
     * Empty defaults; a subclass that does not override these ignores incoming actions.
     */
    @Override
    public void onAction(final Action act) {
    }
    @Override
    public void onNativeAction(final Action action) {
    }
    @Override
	public void replyAction(Action action) {
		ActionCenter.getInstance().responseActionToCaller(action);
	}
	@Override
	public void replyAction(String act, int from, Map data) {
        // Success reply: error code 0 and the message StrUtils.getString(0), the same code and
        // message replyActionSuccess passes.
        final Action action=new Action(act, from, data);
        action.meta=new Action.ActionMeta();
        action.meta.errCode=0;
        action.meta.errMsg=StrUtils.getString(0);
        ActionCenter.getInstance().responseActionToCaller(action);
		
	}
	@Override
	public void replyActionSuccess(String act, int from) {
        replyActionSuccess(act, from, null);		
	}
    @Override
	public void replyActionSuccess(String act, int from, Map data) {
        final Action action=new Action(act, from, data);
        action.meta=new Action.ActionMeta(0, StrUtils.getString(0));
        // Sent only when ActionCenter.getInstance() returns an instance; otherwise the reply is
        // dropped.
        if(ActionCenter.getInstance()!=null){
        	Log.d(TAG, "replyActionSuccess="+action.action);
        	ActionCenter.getInstance().responseActionToCaller(action);
        }
	}

	@Override
	public void replyActionNativeSuccess(String act, int from) {
		replyActionNativeSuccess(act, from, null);
	}
	@Override
	public void replyActionNativeSuccess(String act, int from, Map data) {
		// Same success meta as replyActionSuccess, delivered to the native responses instead of
		// the caller.
		final Action action=new Action(act, from, data);
        action.meta=new Action.ActionMeta(0, StrUtils.getString(0));
        if(ActionCenter.getInstance()!=null){
        	ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
	}
	@Override
	public void replyActionErrorToNative(String from, int to, int errCode, String errMsg) {
		// Error reply with no data, carrying only the given code and message.
		Action action=new Action(from, to);
        action.meta=new Action.ActionMeta(errCode, errMsg);
        if(ActionCenter.getInstance()!=null){
        	ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
	}
	
	@Override
	public void replyActionToNative(String from, int to, Map bodyData) {
        // No meta is set here, unlike the success and error forms.
        final Action action=new Action(from, to, bodyData);
        if(ActionCenter.getInstance()!=null){
        	ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
	}
	@Override
	public void replyActionToNative(Action nativeAction) {
		 if(ActionCenter.getInstance()!=null){
			 Log.d(TAG, "发送NativeAction="+nativeAction.action);
		     ActionCenter.getInstance().dispatchActionToNatvieResponses(nativeAction);
	     }
	}
	
	@Override
	public void replyActionError(String from, int to, int errCode, String errMsg) {
		Action action=new Action(from, to);
        action.meta=new Action.ActionMeta(errCode, errMsg);
        if(ActionCenter.getInstance()!=null){
        	ActionCenter.getInstance().responseActionToCaller(action);
        }
	}

}
