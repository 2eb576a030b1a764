/*
 * Contract for metric sources that write their current values into a JSONDat node.
 */
package com.brirazo.manage.metrics;

import com.brirazo.clstype.JSONDat;

public interface DataSpin
{
	void makeData(JSONDat data);
}
