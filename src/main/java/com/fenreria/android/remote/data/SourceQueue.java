/*
 * A FIFO of byte chunks kept in a circular doubly linked ring of DataNode objects that starts with
 * 8 nodes, where put writes at inputNode and get or read consume from getNode. Every access to the
 * counters and node pointers is synchronized on poolIndex, which also holds the ring size. When
 * every node holds unread data, put splices a new node into the ring instead of overwriting one.
 * readIndex records how far into the head chunk reading has gone, so one chunk can be consumed
 * over several read calls.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.lib.LoggerUtils;

import java.util.Arrays;

/**
 * 数据缓存队列
 */
public class SourceQueue {
	LoggerUtils logger = LoggerUtils.getInstance(SourceQueue.class);
	private int	setIndex = 0 ;
	private int	getIndex = 0 ;
	
	private int leastLength	= 0 ;
	private IntegerClass poolIndex	= new IntegerClass(8) ;
	private int readIndex = 0 ;
	private int readLength	= 0 ;
	private DataNode inputNode;
	private DataNode getNode;
	
	public	SourceQueue() {
		inputNode = new DataNode(0);
		getNode	= inputNode ;
		init();
	}
	
	/**
	 * Builds the ring 0→1→…→7→0 by inserting each new node after the previous one; the final step
	 * moves inputNode back to node 0, where getNode already points.
	 */
	private void init() {
		DataNode node = null ;

		inputNode.setNextNode(inputNode);

		inputNode.setProNode(inputNode);
		for(int i = 1 ; i < poolIndex.value ; i++) {
			node = new DataNode(i) ;
			node.setNextNode(inputNode.getNextNode());
			node.setProNode(inputNode);
			node.getNextNode().setProNode(node);
			inputNode.setNextNode(node);
			inputNode = node ;
		}
		inputNode = inputNode.getNextNode();
	}
	
	public void put(byte[] data) {
		put(data ,0, data.length) ;
	}
	
	public void put(byte[] data , int start,  int length) {
		synchronized(poolIndex) {
			// The ring is full when the write and read positions meet with data pending; the new
			// node goes just before inputNode, the end of the reading order, so FIFO order holds.
			if ( getIndex == setIndex && leastLength	> 0) {       //全满时插入新节点
				poolIndex.value	 ++;
				DataNode temp = new DataNode(inputNode , inputNode.getProNode());
				temp.updateData(data , start, length) ;
				temp.getProNode().setNextNode(temp);
				inputNode.setProNode(temp);
			} else {
				// Node buffers are reused, so the data is copied and not kept by reference.
				inputNode.updateData(data , start, length) ;
				inputNode = inputNode.getNextNode();
				setIndex = ( ++setIndex ) % poolIndex.value;
			}
			leastLength++;
		}
	}
	/**
	 * Returns the unread rest of the head chunk and moves past it, or returns null when the queue
	 * is empty.
	 */
	public byte[] get() {
		byte[] buffer = null;
		
		synchronized(poolIndex) {//非空时返回
			if ( leastLength > 0 ) {
				buffer = new byte[getNode.dataLength - readIndex];
				System.arraycopy(getNode.getMData(), readIndex ,	buffer , 0 , buffer.length );
				getNode = getNode.getNextNode() ;
				getIndex = ( ++getIndex ) % poolIndex.value;
				leastLength-- ;
				readIndex = 0;
			}
		}
		return buffer ;
	}
	
	public int read(byte[] buffer) {
		return buffer == null ? -1 : 
			read(buffer , 0 , buffer.length);
	}
	
	/**
	 * Copies bytes across chunk boundaries until length bytes are filled or the queue is empty.
	 * Returns -1 for a null buffer, a range past the buffer's end, or when nothing is read,
	 * including length 0; chunks of 4 to 10 bytes read into a 100-byte buffer give 49 in one call.
	 */
	public int read(byte[] buffer , int start ,	int length) {
		int result = -1;
		if (buffer	==	null	||	length	>	buffer.length	-	start)
		{
			return	result	;
		}
		int tempReadLength	=	length;
		readLength	=	-1	;
		synchronized(poolIndex) {
			while (	leastLength	>	0	&&	tempReadLength	>	0	)//缓存中有数据 并且 读取数据不满足条件时处理
			{
				byte[] temp	=	getNode.getMData();
				tempReadLength	//判断缓存中数据能否满足读取要求
				=	getNode.dataLength	- readIndex	<	tempReadLength	?	
						(getNode.dataLength	-	readIndex) : tempReadLength;
				//拷贝数据
				System.arraycopy(temp	,	readIndex	,	buffer	,	start	,	tempReadLength	);
				//更新已读取数量
				readIndex	+=	tempReadLength	;
				//判断当前点是否读取完毕
				if (readIndex	==	getNode.dataLength)
				{
					// Only a fully consumed chunk is dropped; after a partial read, its offset
					// stays in readIndex.
					readIndex					=	0;
					leastLength--;
					getIndex					=	(	++getIndex	)	%	poolIndex.value;
					getNode	=	getNode.getNextNode()	;
				}
				// readLength starts at -1 to mean nothing has been read yet, and the first pass
				// lifts it to 0 before adding.
				readLength=(readLength < 0 ? 0 : readLength )+tempReadLength ;
				start	+=	tempReadLength	;
				// What is still wanted from the next chunk.
				tempReadLength = length - readLength ;
			}
			result	=	readLength	;
		}

		return result ;
	}
	
	
	public boolean empty() {
		synchronized(poolIndex) {
			return leastLength<=0;
		}
	}
	
	public int size() {
		synchronized(poolIndex) {
			return leastLength;
		}
	}
	
	/**
	 * Drops pending data but keeps every node; getNode moves to inputNode, so reading restarts at
	 * the write position.
	 */
	public void clear() {
		synchronized(poolIndex) {
			leastLength = 0 ;
			setIndex = 0 ;
			getIndex = 0 ;
			readIndex = 0 ;
			getNode = inputNode ;
		}
	}
	
	/**
	 * One ring element holding a chunk; mData can be longer than dataLength, and its unused tail
	 * is zeroed.
	 */
	public static class DataNode {
		private DataNode nextNode = null ;
		private	DataNode proNode = null;
		private	byte[]	mData	=	null ;
		private	int	nodeIndex = 0  ;
		private	int dataLength = 0 ;
		
		public DataNode() {
			
		}
		
		public DataNode(int nodeIndex) {
			this.nodeIndex = nodeIndex ;
		}
		
		public DataNode(DataNode nextNode , DataNode proNode) {
			this.nextNode = nextNode ;
			this.proNode = proNode ;
		}
		
		public DataNode(byte[] data , DataNode nextNode ,  DataNode proNode) {
			this.dataLength = data.length ;
			this.mData = new byte[dataLength] ;
			System.arraycopy(data, 0, this.mData, 0, dataLength);
			this.nextNode = nextNode ;
			this.proNode = proNode ;
		}
		
		/**
		 * Returns false and leaves the node unchanged when data is null or the range runs past its
		 * end; otherwise it replaces mData only when mData is too small.
		 */
		public boolean updateData(byte[] data,int start, int length){
			boolean result	=	false	;
			if (data	!=	null	&&	length	<=	data.length	-	start	)
			{
				dataLength	= length;
				if (mData == null	||	mData.length	<	dataLength)
				{
					mData	=	new	byte[dataLength]	;
				}
				System.arraycopy( data, start, mData, 0, dataLength	);
				Arrays.fill(mData, dataLength, mData.length, (byte)0);
				//未使用的尾部清零
				result	=	true;
			}
			return	result;
		}
		
		public boolean updateData(byte[] data){
			return updateData(data, 0, data.length);
		}

		public void setNextNode(DataNode nextNode) {
			this.nextNode = nextNode;
		}

		public byte[] getMData() {
			return mData;
		}

		public DataNode getNextNode() {
			return nextNode;
		}

		public void setProNode(DataNode proNode) {
			this.proNode = proNode;
		}

		public DataNode getProNode() {
			return proNode;
		}
		
	}
	
	
	private class IntegerClass {
		int value = 0;
		public IntegerClass(int value) {
			this.value = value ;
		}
	}
	
	/**
	 * Demo that queues seven arrays of length 4 to 10, each holding 0 to n-1, and drains them with
	 * read into a 100-byte buffer.
	 */
	public static void main(String[] strings) {
		SourceQueue sourceQueue = new SourceQueue();
		int i , j;
		
		byte [] temp ;
		for(i = 4 ; i <= 10 ; i++) {
			temp = new byte[i];
			for(j = 0 ; j < temp.length ; j++) {
				temp[j] = (byte) j;
				System.out.print(""+temp[j]+",");
			}
			System.out.println();
			sourceQueue.put(temp);
		}
		System.out.println();
		temp = new byte[100];
		while(!sourceQueue.empty()) {
			int length = sourceQueue.read(temp);
			if (length > 0) {
				System.out.println("length:"+length);
			for(j = 0 ; j < length ; j++)
				System.out.print(""+temp[j]+",");
			System.out.println();
			}
		}
		System.out.println("end  :"+System.currentTimeMillis());

		System.out.println("================");
	}
	
}
