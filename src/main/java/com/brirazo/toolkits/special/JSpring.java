package com.brirazo.toolkits.special;

import com.brirazo.AppSocial;
import com.brirazo.ShareLogit;
import com.brirazo.toolkits.sunjvm.JConfig;
import com.brirazo.toolkits.sunjvm.JOption;
import com.brirazo.xspring.BeanTrack;

import java.util.Locale;

import jodd.util.StringUtil;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

/**
 * 自动扫描处理
 *
 */
public enum JSpring implements AppSocial {

	SPRING("SPRING::配置环境");

	/**
	 * 正式容器
	 */
	ApplicationContext context;

	/**
	 * 构造函数
	 * 
	 * @param label
	 */
	JSpring(String label) {
		// Resolves to /com/brirazo/toolkits/special/autoscan.xml on the classpath.
		String root = "/com/brirazo";
		root = root + "/toolkits";
		root = root + "/special";
		final String[] path = new String[] { root + "/autoscan.xml" };
		try {
			// The contexts form a chain: spring-conf, then autoscan, then spring-post. Each is the
			// parent of the next, so later beans can resolve earlier ones.
			context = new PreSpring();
			context = new ClassPathXmlApplicationContext(path, true, context);
			context = new PostSpring(context);
		} catch (BeansException exit) {
			ShareLogit.error("SPRING加载异常,系统直接退出(ERROR-SPRING-LOADING-XML)", exit);
			// Any bean loading failure ends the process with exit code 1.
			System.exit(1);
		}
	}

	/**
	 * 获取启动配置名称
	 * 
	 * @return
	 */
	public final String getName() {
		return context.getDisplayName();
	}

	/**
	 * 扩展Spring处理
	 * 
	 * @param extra 扩展上下文
	 */
	public void extend(ApplicationContext extra) {
		// Each call wraps the current context in one more layer. The newest extra context is
		// consulted first.
		context = new MyMerge(context);
		((MyMerge) context).setExtra(extra);
	}

	/**
	 * 获取指定名称的BEAN对象
	 * 
	 * @param bean BEAN名称
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getBean(String bean) {
		return (T) context.getBean(bean);
	}

	/**
	 * 获取指定类型的BEAN对象
	 *
	 * @param bean BEAN类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> bean) {
		return (T) context.getBean(bean);
	}

	/**
	 * 是否存在指定的BEAN
	 * 
	 * @param bean BEAN名称
	 * @return
	 */
	public boolean hasBean(String bean) {
		return context.containsBean(bean);
	}

	/**
	 * 获取指定名称的BEAN对象
	 * 
	 * @param bean BEAN名称
	 * @return
	 */
	public final static <T> T sgetBean(String bean) {
		return SPRING.getBean(bean);
	}

	/**
	 * 获取指定类型的BEAN对象
	 *
	 * @param bean BEAN类型
	 * @return
	 */
	public final static <T> T sgetBean(Class<T> bean) {
		return SPRING.getBean(bean);
	}

	/**
	 * 是否存在指定的BEAN
	 * 
	 * @param bean BEAN名称
	 * @return
	 */
	public final static boolean shasBean(String bean) {
		return SPRING.hasBean(bean);
	}

	/**
	 * 获取语言环境信息
	 *
	 * @param id 信息标识
	 * @param local 语言环境
	 * @param param 参数对象
	 * @return
	 */
	public final static String sgetMesg(String id, Locale local, Object... param) {
		return SPRING.context.getMessage(id, param, local);
	}

	/**
	 * 获取语言环境信息
	 *
	 * @param id 信息标识
	 * @param local 语言环境
	 * @param ifmsg 默认信息
	 * @param param 参数对象
	 * @return
	 */
	public final static String sgetMesg(String id, Locale local, String ifmsg, Object... param) {
		return SPRING.context.getMessage(id, param, ifmsg, local);
	}

	/**
	 * 追踪调试词典
	 * 
	 * @param mode 追踪模式
	 * @return
	 */
	public final static String getTrack(String mode) {
		String cname = BeanTrack.class.getName();
		StringBuffer query = new StringBuffer();
		query.append("<bean class=\"" + cname + "\">");
		query.append("    <property name=\"btId\">");
		// mode is inserted into the XML as is, without escaping.
		query.append("    <value>" + mode + "</value>");
		query.append("</property></bean>");
		return query.toString();
	}

	/**
	 * 预加载容器
	 */
	class PreSpring extends ClassPathXmlApplicationContext {

		/**
		 * 构造签名
		 */
		PreSpring() {
			// No config locations are given; the resources come from getConfigResources. The true
			// flag refreshes the context during construction.
			super(new String[0], true);
		}

		/**
		 * 构造签名
		 * 
		 * @param parent
		 */
		PreSpring(ApplicationContext parent) {
			super(new String[0], true, parent);
		}

		/**
		 * 获取预加载配置文件名
		 * 
		 * @see org.springframework.context.support.AbstractApplicationContext#getId()
		 */
		public final String getId() {
			return "/spring-conf.xml";
		}

		/**
		 * 处理配置文件
		 * 
		 * @see org.springframework.context.support.AbstractXmlApplicationContext#getConfigResources()
		 */
		protected Resource[] getConfigResources() {
			// 配置MOD后加入JOPTION配置
			String fileid = "/spring-conf";
			String mipath = fileid + ".ini";
			// The optional ini is loaded into JOption before the XML is read.
			String prop = JConfig.finalStrCfg(mipath);
			if (StringUtil.isNotBlank(prop)) {
				JOption.OPTION.loadExtra(prop);
			}
			// 读取Spring实体XML文件
			String mypath = fileid + ".xml";
			String data = JConfig.finalStrCfg(mypath);
			// With no XML, the context starts with no beans.
			if (StringUtil.isBlank(data)) {
				return new Resource[0];
			}
			// 补充配置:
			// <bean class="com.brirazo.xspring.BeanTrack">
			// <property name="btId">
			// <value>XXXXXXX</value>
			// </property>
			// </bean>
			String pkg = "com.brirazo.";
			String cname = pkg + "xspring.BeanTrack";
			// Adds a BeanTrack bean tagged PREX unless the XML already names that class. The XML
			// must contain "</beans>", otherwise substring throws.
			if (data.indexOf(cname) == -1) {
				int ipx = data.indexOf("</beans>");
				data = data.substring(0, ipx);
				data = data + getTrack("PREX") + "</beans>";
			}
			// Bytes use the platform default charset.
			return new Resource[] { new ByteArrayResource(data.getBytes()) };
		}

	}

	/**
	 * 启动容器
	 */
	class PostSpring extends ClassPathXmlApplicationContext {

		/**
		 * 构造扩展
		 * 
		 * @param parent
		 */
		PostSpring(ApplicationContext parent) {
			super(new String[0], true, parent);
		}

		/**
		 * 获取启动配置文件名
		 * 
		 * @see org.springframework.context.support.AbstractApplicationContext#getId()
		 */
		public final String getId() {
			return "/spring-post.xml";
		}

		/**
		 * 处理配置文件
		 *
		 * @see org.springframework.context.support.AbstractXmlApplicationContext#getConfigResources()
		 */
		protected Resource[] getConfigResources() {
			// 读取Spring实体XML文件
			String fileid = "/spring-post";
			String mypath = fileid + ".xml";
			String data = JConfig.finalStrCfg(mypath);
			if (StringUtil.isBlank(data)) {
				return new Resource[0];
			}
			// 补充配置:
			// <bean class="com.brirazo.xspring.BeanTrack">
			// <property name="btId">
			// <value>XXXXXXX</value>
			// </property>
			// </bean>
			String pkg = "com.brirazo.";
			String cname = pkg + "xspring.BeanTrack";
			// Same tracking injection as the pre-container, tagged POST. The XML must contain
			// "</beans>".
			if (data.indexOf(cname) == -1) {
				int ipx = data.indexOf("</beans>");
				data = data.substring(0, ipx);
				data = data + getTrack("POST") + "</beans>";
			}
			return new Resource[] { new ByteArrayResource(data.getBytes()) };
		}

	}

	/**
	 * 新的合并Spring
	 */
	class MyMerge extends ClassPathXmlApplicationContext {

		/**
		 * 扩展的Bean工厂
		 */
		private ApplicationContext extra;

		/**
		 * 传递的容器
		 */
		private ApplicationContext parent;

		/**
		 * parent is kept as a field for the overridden bean lookups and is also the Spring parent,
		 * so messages still resolve through it.
		 */
		public MyMerge(ApplicationContext parent) {
			this.parent = parent;
			setParent(parent);
			// The no-argument constructor does not refresh, so the context is refreshed here
			// before use.
			refresh();
		}

		/**
		 * 不加载任何配置文件
		 */
		protected Resource[] getConfigResources() {
			return new Resource[0];
		}

		/**
		 * 设置扩展的容器
		 * 
		 * @param extra
		 */
		public void setExtra(ApplicationContext extra) {
			this.extra = extra;
		}

		@Override
		public String getId() {
			return "sring-merged";
		}

		@Override
		public boolean containsBean(String name) {
			// extra is checked first, then parent.
			if (extra != null && extra.containsBean(name)) {
				return true;
			}
			return parent.containsBean(name);
		}

		@Override
		public Object getBean(String name) throws BeansException {
			if (extra != null) {
				// A bean missing from extra falls back to parent; a bean that extra fails to
				// create reaches the caller.
				try {
					return extra.getBean(name);
				} catch (NoSuchBeanDefinitionException ignore) {
				}
			}
			return parent.getBean(name);
		}

		@Override
		public <T> T getBean(Class<T> clazz) throws BeansException {
			if (extra != null) {
				try {
					return extra.getBean(clazz);
				} catch (NoSuchBeanDefinitionException ignore) {
				}
			}
			return parent.getBean(clazz);
		}

		@Override
		public <T> T getBean(String name, Class<T> clazz) throws BeansException {
			if (extra != null) {
				try {
					return extra.getBean(name, clazz);
				} catch (NoSuchBeanDefinitionException ignore) {
				}
			}
			return parent.getBean(name, clazz);
		}

	}

}
