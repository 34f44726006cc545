/*
 * Callback through which asynchronous requests report a success flag and a result object.
 */
package com.valranix.master.interfaces;

public interface ResultEntityListener {

	//返回接收结果
	public void success(boolean isSuccess,Object obj);

}
