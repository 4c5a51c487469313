package net.pelrolix.message.msgview;

/**
 * 요청한 클라이언트의 유저 타입 
 * @desc Requestor는 이 클라이언트가 요청자인 경우 의미하고 
 * Responser는 이 클라이언트가 응답자인 경우 의미함.
 *  
 */
public enum PersonType{
	REQUESTOR(1),
	RESPONSER(2);
	
	
	/**
	 * Fixed code per type: REQUESTOR is 1, RESPONSER is 2.
	 */
	private final int num;
	PersonType(int num){
		this.num = num;
	}
}
