package com.fenvilin.pt.delivery;

import android.content.Context;

import java.util.List;

/**
 * Holds the process-wide collector and store. Callers reach it through getInstance, and attach
 * must run first, otherwise upload does nothing and saveEntry gets a null context.
 */
public final class Delivery
{
	private volatile RecordStore store     = new RecordStore();
	private String                key      = "9B5496EA3E76B481056A23AB5D66832A";	
	private RecordCollector       encryptor   = new RecordCollector(key);
	
	public Delivery()
	{

	}
	
	/**
	 * 获取单例
	 * @return {@link Delivery}
	 */
	public static Delivery getInstance()
	{
		// The holder class is initialised only on first access, so the instance is created lazily
		// without locking.
		return InstanceHolder.instance;
	}
	
	/**
	 * 设置业务应用上下文
	 * @param context 业务的应用上下文
	 */
	public static void attach(Context context)
	{
		if (context == null)
		{
			return;
		}
		// Keeps the application context rather than the given one, so an Activity passed in is not
		// held for the life of the singleton.
		InstanceHolder.instance.appContext = context.getApplicationContext();
	}
	
	/**
	 * 获取设备信息并交给存储处理
	 */
	public final void upload()
	{
		// Without attach there is no context to collect or save with, so the call is a silent
		// no-op.
		if(appContext == null)
			return;
		
		List<DeviceInfo> list = null;
		//获取设备信息列表
		list = encryptor.collect(appContext);
		
		// Failures while saving are swallowed, so a timer tick through the listener never throws.
		try {
            this.store.saveRecords(appContext, list);
		} catch (Throwable e) {
			// 忽略处理异常
		}
	}
	
	public final boolean saveEntry(String fileName, String value)
    {
        if (this.store.saveEntry(appContext, fileName, value))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
	/**
	 * Each scheduler tick triggers a full collect-and-save pass.
	 */
	private Scheduler.Listener listener = new Scheduler.Listener() {
		@Override
		public final void onTick()
		{
            upload();
		}
	};
	
	private Context appContext;//业务的应用上下文
	
	static final class InstanceHolder
    {
        public static Delivery instance = new Delivery();
    }
}
