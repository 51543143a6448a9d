// Stand-in for the Qiyu customer-service SDK: where a consultation starts from (the app passes none).
package com.qiyukf.unicorn.api;

public class ConsultSource {
}
