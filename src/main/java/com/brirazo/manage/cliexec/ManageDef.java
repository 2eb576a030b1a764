/*
 * Base for command handlers whose args and help fields are filled by an args4j parser. reload
 * resets both fields so that one reused instance starts each call fresh, and subclasses override
 * process to write their result into the given JSON output.
 */
package com.brirazo.manage.cliexec;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.List;

import jodd.util.Base64;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.spi.BooleanOptionHandler;

// 定义命令行管理接口
public abstract class ManageDef
{
	// 命令参数
	@Argument
	public List<String> args;
	
	// 生成帮助信息
	@Option(name="-help", usage="显示本命令的帮助信息", aliases={"-h","--help"}, handler=BooleanOptionHandler.class)
	private boolean help = false;
	
	// 重载属性
	public final void reload()
	{
		help = false;
		
		if (args != null)
		{
			args.clear();
		}
		else
		{
			args = new LinkedList<String>();
		}
	}
	
	// 生成命令输出
	public void process(String commd,  final JSONObject output) throws Throwable
	{
	}
	
	/**
	 * Decodes a Base64 argument into a string with jodd's Base64.
	 */
	protected String decode(String arg)
	{
		return Base64.decodeToString(arg);
	}
}
