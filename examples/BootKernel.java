/*
 * Host example that starts the kernel first, then evaluates a Fel expression over a lenient-parsed
 * JSON user and prints the Spring context name, both relying on startup having run.
 */
import com.VKernal;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.fastexpr.FluentExpr;
import com.brirazo.toolkits.special.JSpring;

/**
 * 宿主示例: 启动内核, 再使用启动时带起的部件(Fel函数与Spring容器)
 *
 */
public class BootKernel {

	public static void main(String[] args) {
		VKernal.THEONE.startup();
		JSONObject user = JSONObject.parseObject("{name:'Joe',age:12}");
		FluentExpr expr = FluentExpr.create("json_getInt(user,'age') + 1").set("user", user);
		System.out.println("json_getInt(user,'age') + 1 => " + expr.evalValue());
		System.out.println("Spring context => " + JSpring.SPRING.getName());
		// 日志后台线程不是守护线程
		System.exit(0);
	}
}
