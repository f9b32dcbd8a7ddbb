/*
 * Holds one reply record with public fields and no logic; postFlag and identityFlag are ints, so a
 * code written as 01 is stored as 1.
 */
package com.pt365.common.bean;

public class PostReplyBean {
    public String id;
    public String userId;
    public String userName;
    public String info;
    public String sourceContent;   //源贴子（标题）
    public String replyContent;  //回复贴子内容（建议留言）
    public String userLogo;
    public int postFlag; // 贴子类型 00.话题，01.求助，02.分享 03.其它类型 ，04.建议
    public int identityFlag;// 用户身份标识[00未设置，01站长，02业务经理，03副站长，04客服]
    public String floorNum; //楼数（-1为楼主发帖）
}
