package com.brirazo.pthread.crontab;

import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.CallUtil.MaskTask;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.ViewUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import jodd.props.Props;

public class TasksProxy
{


	//搜索匹配新增的任务列表,加载完成原子更名到缓存目录
	public final int loadTodo(List<Props> todos)
	{
		String dhome = JGlobal.appData();
		Path phome = Paths.get(dhome);
		phome = phome.resolve("task");

		final Path ptodo = phome.resolve("todo");
		final Path pstep = phome.resolve("step");
		if(!Files.exists(pstep))
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(pstep);
				}
			}, true);
		}

		if(Files.exists(ptodo))
		{
			int osize = todos.size();
			File thome = ptodo.toFile();
			if(thome.isDirectory())
			{
				for(String name:thome.list())
				{
					final Path opath = ptodo.resolve(name);

					// The new fid is the date-time text, a dash, epoch millis mod 100 (0..99), a
					// dash and the todo file's name, e.g. a value ending in "-37-t1".
					long dnow = new java.util.Date().getTime();
					final String nname = TimeUtil.getDateTimeEx()+"-"+(dnow%100)+"-"+name;
					final Path npath = pstep.resolve(nname);

					CallUtil.maskCall(new MaskTask()
					{
						@Override
						public void run() throws Throwable
						{
							Props prop = new Props();
							todos.add(prop);

							prop.load(opath.toFile());
							prop.setValue("fid", nname);
							Files.move(opath, npath);

							System.out.println(ViewUtil.print(prop));
						}
					}, false);
				}
			}
			return todos.size()-osize;
		}
		else
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(ptodo);
				}
			}, true);
			return 0;
		}
	}

	//加载未完成任务的状态
	public final int loadStep(List<Props> steps)
	{
		String dhome = JGlobal.appData();
		Path phome = Paths.get(dhome);
		phome = phome.resolve("task");
		final Path pstep = phome.resolve("step");
		if(!Files.exists(pstep))
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(pstep);
				}
			}, true);
		}

		int osize = steps.size();
		File thome = pstep.toFile();
		if(thome.isDirectory())
		{
			// Every entry in step is listed, including the back subdirectory that doneTask
			// creates; each loaded entry gets fid equal to its name and retry=1, marking it as
			// reloaded.
			for(String name:thome.list())
			{
				final Path opath = pstep.resolve(name);

				CallUtil.maskCall(new MaskTask()
				{
					@Override
					public void run() throws Throwable
					{
						Props prop = new Props();
						prop.load(opath.toFile());
						prop.setValue("fid", name);
						prop.setValue("retry", "1");

						steps.add(prop);
					}
				}, false);
			}
		}

		return steps.size()-osize;
	}

	//保存properties的状态
	public void saveStep(Props prop)
	{
		String dhome = JGlobal.appData();
		Path phome = Paths.get(dhome);
		phome = phome.resolve("task");
		final Path pstep = phome.resolve("step");
		if(!Files.exists(pstep))
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(pstep);
				}
			}, true);
		}

		CallUtil.maskCall(new MaskTask()
		{
			@Override
			public void run() throws Throwable
			{
				Properties ini = new Properties();
				prop.extractProps(ini);

				// Overwrites the file named by fid, so prop must carry the fid set by loadTodo or
				// loadStep.
				String fid = prop.getValue("fid");
				Path pfile = pstep.resolve(fid);
				File dump = pfile.toFile();

				try(FileWriter fw = new FileWriter(dump))
				{
					ini.store(fw, "savebyloader");
				}
				catch(Throwable throwed)
				{
				}
			}
		}, false);
	}

	//完成任务=> successs or fail子目录
	public void doneTask(Props prop,boolean succ)
	{
		String dhome = JGlobal.appData();
		Path phome = Paths.get(dhome);
		phome = phome.resolve("task");
		final Path pstep = phome.resolve("step");
		final Path pback = pstep.resolve("back");

		final Path pdone = phome.resolve("done");
		final Path psucc = pdone.resolve("succ");
		final Path pfail = pdone.resolve("fail");

		if(!Files.exists(pback))
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(pback);
				}
			}, true);
		}

		if(!Files.exists(psucc))
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(psucc);
				}
			}, true);
		}

		if(!Files.exists(pfail))
		{
			CallUtil.maskCall(new MaskTask()
			{
				@Override
				public void run() throws Throwable
				{
					Files.createDirectories(pfail);
				}
			}, true);
		}

		// succ true selects done/succ; false selects done/fail.
		final Path pdest = succ?psucc:pfail;

		CallUtil.maskCall(new MaskTask()
		{
			@Override
			public void run() throws Throwable
			{
				Properties ini = new Properties();
				prop.extractProps(ini);

				String fid = prop.getValue("fid");
				// The live step file moves to step/back before the final copy is written, so a
				// later loadStep no longer finds it directly in step.
				Files.move(pstep.resolve(fid), pback.resolve(fid));

				Path pfile = pdest.resolve(fid);
				File dump = pfile.toFile();

				try(FileWriter fw = new FileWriter(dump))
				{
					ini.store(fw, "savebyloader");
				}
				catch(Throwable throwed)
				{
				}
			}
		}, true);
	}
}
