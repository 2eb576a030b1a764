package com.brinotra;

/**
 * 
 * @package  com.brinotra
 * @class   Component
 * @abstract       组件接口:实现该接口的组件需要定义为Spring的Bean
 */
public interface Component extends Configuable {

	/**
	 * This interface fixes no order between this, configure and startComponent.
	 */
	public void defaultConfig();
	/**
	 * 进入启动组件功能，具体启动操作由各个实现类自行决定即可；
	 */
	public void startComponent();
}
