/*
 * A lazily created singleton that extends the androidx TaskExecutor and forwards every call to a
 * delegate, which starts as a DefaultTaskExecutor. The static Executor adapters look up the
 * singleton on each execute call.
 */
package app.task;

import androidx.arch.core.executor.DefaultTaskExecutor;

import java.util.concurrent.Executor;

public class TaskExecutor extends androidx.arch.core.executor.TaskExecutor
{

	/**
	 * This field is volatile so that another thread never sees a partly built instance.
	 */
	private static volatile TaskExecutor sInstance;

	private androidx.arch.core.executor.TaskExecutor defaultTaskExecutor = new DefaultTaskExecutor();
	private androidx.arch.core.executor.TaskExecutor delegate           = defaultTaskExecutor;

	private TaskExecutor()
	{
	}

	/**
	 * Double-checked locking: the unlocked read serves the common case, and the second check
	 * inside the lock stops two racing threads from both constructing an instance.
	 */
	public static TaskExecutor getInstance()
	{
		if (sInstance != null)
		{
			return sInstance;
		}
		synchronized (TaskExecutor.class)
		{
			if (sInstance == null)
			{
				sInstance = new TaskExecutor();
			}
		}
		return sInstance;
	}

	@Override
	public void postToMainThread(Runnable runnable)
	{
		delegate.postToMainThread(runnable);
	}

	@Override
	public void executeOnDiskIO(Runnable runnable)
	{
		delegate.executeOnDiskIO(runnable);
	}

	/**
	 * The singleton is looked up on every call instead of being captured once, so each runnable
	 * goes to whatever delegate is current at that moment.
	 */
	private static final Executor diskIoExecutor = new Executor()
	{
		@Override
		public void execute(Runnable runnable)
		{
			TaskExecutor.getInstance().executeOnDiskIO(runnable);
		}
	};

	public static Executor getDiskIoExecutor()
	{
		return diskIoExecutor;
	}

	private static final Executor mainThreadExecutor = new Executor()
	{
		@Override
		public void execute(Runnable runnable)
		{
			TaskExecutor.getInstance().postToMainThread(runnable);
		}
	};

	@Override
	public boolean isMainThread()
	{
		return delegate.isMainThread();
	}
}
