package cn.obvalia.talk.module.homepage.junior.model

/**
 *@data imgurl 图片地址
 *@data route 跳转的路由
 *@data title 标题
*/

data class OperationPosition(val imgurl: String, val route: String, val title: String)
