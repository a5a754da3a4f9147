package com.zenrevik.epubreader.db;

/** 图书本地数据库*/
abstract class BookDatabase{


}
