/*
 * Keeps a registry of command handlers and runs a text command line against one of them.
 * addCommand keys each ManageRef-annotated handler by its name, or group.name when a group is set,
 * and pairs it with an args4j parser bound to that handler's fields. fireCommand looks up the
 * first token, resets and parses the handler under a lock on it, and returns the JSON that process
 * fills, or a short error string with codes -1 to -4.
 */
package com.brirazo.manage.cliexec;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.toolkits.StrsUtil;
import com.brinotra.Configuable;
import com.brinotra.logger.ServerLogit;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;

// 命令行管理中心
public enum MOPCenter implements Configuable
{
	CENTER("CENTER::命令行处理器中央核心");
	
	class CommandProxy
	{
		ManageDef		define;
		CmdLineParser	parser;
	}
	Map<String, CommandProxy> maps = new HashMap<String, CommandProxy>();

	MOPCenter(String label)
	{
	}
	
	@Override
	public void configure(JXMLDat config)
	{
	}

	//////////////////////////////////////////////////////
	
	// 注册命令
	public void addCommand(ManageDef define)
	{
		if (define != null)
		{
			Class<?> clazz = define.getClass();
			ManageRef ref = clazz.getAnnotation(ManageRef.class);
			if (ref != null)
			{
				String refkey = ref.name();
				String vgroup = ref.group();
				// The default group "." means no prefix: name "stat" in group "sys" gives the key
				// "sys.stat".
				if (!".".equals(vgroup))
				{
					refkey = vgroup+"."+ref.name();
				}

				// A duplicate key is only logged, and the put below then replaces the earlier
				// handler.
				if (maps.containsKey(refkey))
					ServerLogit.warn("检测命令服务分支["+refkey+"]已经存在");
				
				CommandProxy proxy = new CommandProxy();
				proxy.define = define;
				proxy.parser = new CmdLineParser(define);
				maps.put(refkey, proxy);
				ServerLogit.print("添加命令服务分支["+refkey+"]"+clazz.getName());
			}
		}
	}
	
	// 执行命令
	public String fireCommand(String command)
	{
		if (StringUtils.isBlank(command))
		{
			return "{ecode:-1,emesg:\'命令行为空\'}";
		}
		
		String[] cmds = null;
		String[] vars = null;
		cmds = StrsUtil.split(command, " ");

		if (!maps.containsKey(cmds[0]))
		{
			return "{ecode:-2,emesg:\'命令未定义\'}";
		}

		CommandProxy proxy = maps.get(cmds[0]);

		// For "sys.stat -h a", cmds is [sys.stat, -h, a] and vars is [-h, a].
		vars = new String[cmds.length-1];
		for (int i=0; i<vars.length; i++)
			vars[i] = cmds[i+1];

		ManageDef define = proxy.define;
		CmdLineParser parser = proxy.parser;

		// The parser writes into the handler's own fields, so calls to the same handler must not
		// overlap.
		synchronized(proxy.define)
		{
			try
			{
				JSONArray input = null;
				if (true)
				{
					// 用于保存输入
					input = new JSONArray();

					for (String cmd : cmds)
					{
						input.add(cmd);
					}
				}
				
				JSONObject output = null;
				if (true)
				{
					// 用于保存输出
					output = new JSONObject();
					output.put("input", input);
				}
				
				// Must run before parseArgument so that help and args from the previous call do
				// not leak into this one.
				define.reload();
				parser.parseArgument(vars);
				define.process(command, output);
				return output.toJSONString();
			}
			catch(CmdLineException throwed)
			{
				ServerLogit.warn("命令行解析失败,CMMD="+command, throwed);
				return "{ecode:-3,emesg:\'命令解析失败\'}";
			}
			catch(Throwable throwed)
			{
				ServerLogit.warn("命令行执行失败,CMMD="+command, throwed);
				return "{ecode:-4,emesg:\'命令执行失败\'}";
			}
		}
	}
}
