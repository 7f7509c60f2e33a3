package com.telsarel.babyting.net.imageload;

/** 
 * @interfaceName: UIImageLoadListener 
 * @description: 仅用于UI使用图片下载的情形！可变成ImageLoadListener, 然后使用ImageLoadListener作为回调接口
 * 
 */
public interface UIImageLoadListener extends ImageLoadListener {

}
