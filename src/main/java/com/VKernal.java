package com;

import com.brirazo.tdbtask.TaskRegist;
import com.brirazo.toolkits.special.JSpring;
import com.brirazo.toolkits.sunjvm.JConfig;
import com.brinotra.logger.AgentDBS;

public enum VKernal{
	THEONE("内核系统唯一启动类");

	@SuppressWarnings("unused")
	VKernal(String unuse){
		// Runs once, when THEONE is first used: config, then the logger under /com/boot, then
		// AgentDBS, then the @TaskDefine listener (before the beans it must see), then Spring.
		String myroot="/com/boot";
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger(myroot);
		AgentDBS.initAll();
		TaskRegist.TR.hookup();
		JSpring.SPRING.getName();
	}
	
	public void startup(){

	}
}
