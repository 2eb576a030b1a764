/*
 * Parses a small JSON text, reads and sets values by dotted paths with and without a leading "$.",
 * and prints the export before and after narrowing to the name node.
 */
import com.brirazo.clstype.JSONDat;

public class JSONBench {

	public static void main(String[] args) {
		JSONDat json=JSONDat.parse("{name:{first:'Joe',last:'Sixpack',age:12},"+
				"gender:'MALE',verified:false,"+
				"userImage:'Rm9vYmFyIQ=='}");
		System.out.println(json.intValue("name.age"));
		System.out.println(json.strValue("name.first"));
		System.out.println(json.strValue("$.name.first"));
		json.setValue("name.age",10);
		json.setValue("name.last",10);
		System.out.println(JSONDat.export(json));

		json=json.getNode("name");
		json.setValue("$.age",10);
		System.out.println(JSONDat.export(json));
	}

	public interface xx{}

}
